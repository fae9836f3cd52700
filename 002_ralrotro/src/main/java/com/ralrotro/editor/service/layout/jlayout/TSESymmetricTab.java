/*
 * Provides a dialog tab for the symmetric layout's options: a node-spacing field bounded to 0–1000
 * and a three-way Draft/Default/Proof quality choice. init builds the panels and stores the field
 * and radio buttons. setValues reads the current values through a TSSymmetricLayoutInputTailor for
 * the graph and shows them. onApply writes them back under the "layout:symmetric:graph:..." keys.
 * setValues and onApply dereference the widgets, so init must have run before either is called.
 */
package com.ralrotro.editor.service.layout.jlayout;

import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.dialog.TSUnsignedDoubleField;
import com.ralrotro.editor.service.layout.properties.TSETabComponent;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.layout.jlayout.TSSymmetricLayoutInputTailor;
import com.ralrotro.service.layout.jlayout.OptionErrorCodeResolver;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class TSESymmetricTab
  extends TSETabComponent
{
  protected TSUnsignedDoubleField nodeSpacingField;
  protected JRadioButton qualityDraftRadioButton;
  protected JRadioButton qualityDefaultRadioButton;
  protected JRadioButton qualityProofRadioButton;
  
  public TSESymmetricTab(TSEGraph new_graph, TSServiceInputData serviceInputData, JDialog dialog)
  {
    super(new_graph, serviceInputData, dialog);
  }
  
  protected void init()
  {
    super.init();
    
    layoutHelper = new OptionErrorCodeResolver();
    
    // Axis 0 is BoxLayout.X_AXIS, so the left column p1 and the right column p2 sit side by side;
    // axis 1 (Y_AXIS) stacks each column's children vertically.
    setLayout(new BoxLayout(this, 0));
    setAlignmentX(0.0F);
    
    JPanel p1 = new JPanel();
    JPanel p2 = new JPanel();
    p1.setLayout(new BoxLayout(p1, 1));
    p1.setAlignmentY(0.0F);
    p2.setLayout(new BoxLayout(p2, 1));
    p2.setAlignmentY(0.0F);
    
    JPanel p3 = makeSpacingOptionsPanel();
    JPanel p4 = makeMiscPanel();
    JPanel p5 = makeLayoutQualityPanel();
    
    p1.add(p3);
    p1.add(createVerticalRigidArea(6));
    p1.add(p4);
    // The spacing and misc panels are passed together to the inherited
    // normalizeComponentDimensions; the quality panel is passed alone, with the same flags.
    List comps = new Vector();
    comps.add(p3);
    comps.add(p4);
    normalizeComponentDimensions(comps, true, false);
    
    p2.add(p5);
    comps = new Vector();
    comps.add(p5);
    normalizeComponentDimensions(comps, true, false);
    
    add(p1);
    add(createHorizontalRigidArea(6));
    add(p2);
    
    createEmptyBorder(this, 5, 5, 5, 5);
  }
  
  protected JPanel makeSpacingOptionsPanel()
  {
    JPanel p1 = new JPanel();
    JPanel p2 = new JPanel();
    JPanel p3 = new JPanel();
    JLabel spaceLabel = createLabel("Node_Spacing:");
    
    // The field only accepts values between 0.0 and 1000.0, the limits handed to
    // createDoubleField.
    nodeSpacingField = createDoubleField(4, 0.0D, 1000.0D);
    
    p1.setLayout(new BoxLayout(p1, 0));
    p1.setAlignmentX(0.0F);
    
    p2.setLayout(new BoxLayout(p2, 1));
    p2.setAlignmentY(0.0F);
    p3.setLayout(new BoxLayout(p3, 1));
    p3.setAlignmentY(0.0F);
    
    p2.add(spaceLabel);
    p3.add(nodeSpacingField);
    // Alignment 1.0F right-aligns the field inside its vertical column.
    nodeSpacingField.setAlignmentX(1.0F);
    
    p1.add(p2);
    // A fixed 30-pixel horizontal gap keeps the label and the field apart.
    p1.add(Box.createRigidArea(new Dimension(30, 0)));
    p1.add(p3);
    
    createCompoundBorder(p1, "Spacing_Options", 0, 6, 5, 5);
    
    return p1;
  }
  
  protected JPanel makeLayoutQualityPanel()
  {
    JPanel panel = new JPanel();
    // Adding the three buttons to one ButtonGroup makes selecting one deselect the others.
    ButtonGroup bg = new ButtonGroup();
    
    panel.setLayout(new BoxLayout(panel, 1));
    panel.setAlignmentY(0.0F);
    panel.setAlignmentX(0.0F);
    
    qualityDraftRadioButton = createRadioButton("Draft");
    qualityDefaultRadioButton = createRadioButton("Default");
    qualityProofRadioButton = createRadioButton("Proof");
    
    bg.add(qualityDraftRadioButton);
    bg.add(qualityDefaultRadioButton);
    bg.add(qualityProofRadioButton);
    
    panel.add(qualityDraftRadioButton);
    panel.add(createVerticalRigidArea(5));
    panel.add(qualityDefaultRadioButton);
    panel.add(createVerticalRigidArea(5));
    panel.add(qualityProofRadioButton);
    
    createCompoundBorder(panel, "Layout_Quality", 0, 6, 5, 30);
    
    return panel;
  }
  
  protected JPanel makeMiscPanel()
  {
    // The panel gets no child components here, only a vertical layout and an empty border, and
    // sits below the spacing panel in the left column.
    JPanel panel = new JPanel();
    
    panel.setLayout(new BoxLayout(panel, 1));
    panel.setAlignmentY(0.0F);
    
    createEmptyBorder(panel, 3, 2, 0, 0);
    
    return panel;
  }
  
  public void setValues(TSServiceInputData serviceInputData)
  {
    TSSymmetricLayoutInputTailor tailor = new TSSymmetricLayoutInputTailor(serviceInputData, getGraph());
    nodeSpacingField.setText(String.valueOf(tailor.getNodeSpacing()));
    
    int quality = tailor.getQuality();
    // Quality codes map 0 to Draft and 1 to Default; any other value, for example 2 or 7, selects
    // Proof.
    if (quality == 0) {
      qualityDraftRadioButton.setSelected(true);
    } else if (quality == 1) {
      qualityDefaultRadioButton.setSelected(true);
    } else {
      qualityProofRadioButton.setSelected(true);
    }
  }
  
  public void actionPerformed(ActionEvent e)
  {
    // Every action event only re-runs the inherited activateButtons.
    activateButtons();
  }
  
  public void onApply()
  {
    // The inherited apply runs first, then this tab's two options are written.
    super.onApply();
    
    processDoubleField("layout:symmetric:graph:nodeSpacing", nodeSpacingField);
    
    // This reverses the mapping in setValues, so a stored 1 shows Default and is written back as
    // 1; when neither Draft nor Default is selected, 2 is stored.
    int quality;
    if (qualityDraftRadioButton.isSelected()) {
      quality = 0;
    } else if (qualityDefaultRadioButton.isSelected()) {
      quality = 1;
    } else {
      quality = 2;
    }
    processChoices("layout:symmetric:graph:quality", quality);
  }
  
  public int getLayoutStyle()
  {
    // The fixed code 3 is reported for this tab's layout style.
    return 3;
  }
}
