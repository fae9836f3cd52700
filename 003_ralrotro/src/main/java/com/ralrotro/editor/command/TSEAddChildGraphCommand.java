package com.ralrotro.editor.command;

import com.ralrotro.drawing.command.TSAddChildGraphCommand;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.util.LicenseManager;

public class TSEAddChildGraphCommand extends TSAddChildGraphCommand{
	
	/**
	 * Constructs an add child graph command, which is used to add a new graph to 
	 * a graph member.
	 * 
	 * @param super_graph_member The graph member to which you want to add a child graph.
	 */
	public TSEAddChildGraphCommand(TSGraphMember super_graph_member) {
		super(super_graph_member);
		
		// The edit-add feature check runs after the base constructor, so every construction path
		// of this command performs it.
		LicenseManager.checkFeature(LicenseManager.editAddFeature);
	}
}
