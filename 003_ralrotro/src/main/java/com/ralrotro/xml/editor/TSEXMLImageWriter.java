package com.ralrotro.xml.editor;

/**
 * Provides support for nodes to record images in XML.
 */
public interface TSEXMLImageWriter
{
	
	/**
	 * Flag on whether images are actually embedded in the files that contains XML data.
	 */
	public boolean isEmbeddingImages();

	/**
	 * Embed images to writing destinations when XML data is written.
	 * 
	 * @param isEmbedding Whether to embed images or not.
	 */
	public void setEmbeddingImages(boolean isEmbedding);
	
}
