package com.ralrotro.complexity.event;

import com.ralrotro.event.TSEvent;

/**
 * TSComplexityChangeEvent encapsulates data behind the event of changing
 * complexity characteristics for nodes.
 */
public class TSComplexityChangeEvent extends TSEvent
{
	/**
	 * Events are raised when a node changes complexity status from
	 * being collapsed or uncollapsed.
	 */
	public static final long NODE_EXPANDED = 1L;

	/**
	 * Events are raised when a node changes complexity status from
	 * being expanded or unexpanded.
	 */
	public static final long NODE_COLLAPSED = 2L;

	/**
	 * Events are raised when a node changes complexity status from
	 * being unfolded or folded.
	 */
	public static final long NODE_FOLDED = 4L;

	/**
	 * Events are raised when an edge changes complexity status from
	 * being unfolded or folded.
	 */
	public static final long EDGE_FOLDED = 8L;

	/**
	 * Events are raised when a node changes complexity status from
	 * being folded or unfolded.
	 */
	public static final long NODE_UNFOLDED = 16L;

	/**
	 * Events are raised when an edge changes complexity status from
	 * being folded or unfolded.
	 */
	public static final long EDGE_UNFOLDED = 32L;

	/**
	 * Events are raised when a node changes complexity status from
	 * being shown or hidden.
	 */
	public static final long NODE_HIDDEN = 64L;

	/**
	 * Events are raised when an edge changes complexity status from
	 * being shown or hidden.
	 */
	public static final long EDGE_HIDDEN = 128L;

	/**
	 * Events are raised when a node changes complexity status from
	 * being hidden or shown.
	 */
	public static final long NODE_UNHIDDEN = 256L;

	/**
	 * Events are raised when an edge changes complexity status from
	 * being hidden or shown.
	 */
	public static final long EDGE_UNHIDDEN = 512L;
	/**
	 * Events are raised when a node or edge changes complexity status from
	 * being unfolded or folded. This is a mask used to detect either a
	 * node folded event or an edge folded event.
	 */
	public static final long ANY_FOLDED = 12L;
	/**
	 * Events are raised when a node or edge changes complexity status from
	 * being folded or unfolded. This is a mask used to detect either a
	 * node unfolded event or an edge unfolded event.
	 */
	public static final long ANY_UNFOLDED = 48L;
	/**
	 * Events are raised when a node or edge changes complexity status from
	 * being shown or hidden. This is a mask used to detect either a
	 * node hidden event or an edge hidden event.
	 */
	public static final long ANY_HIDDEN = 192L;

	/**
	 * Events are raised when a node or edge changes complexity status from
	 * being hidden or shown. This is a mask used to detect either a
	 * node unhidden event or an edge unhidden event.
	 */
	public static final long ANY_UNHIDDEN = 768L;

	/**
	 * This is a mask that can be used to detect any node-related event.
	 */
	public static final long ANY_NODE = NODE_EXPANDED | NODE_COLLAPSED | NODE_FOLDED | NODE_UNFOLDED | NODE_HIDDEN | NODE_UNHIDDEN;

	/**
	 * This is a mask that can be used to detect any edge-related event.
	 */
	public static final long ANY_EDGE = EDGE_FOLDED | EDGE_UNFOLDED | EDGE_HIDDEN | EDGE_UNHIDDEN;

	/**
	 * Creates a TSComplexityChangeEvent instance.
	 * @param id  The event ID that identifies the type of the complexity
	 *            change that has occurred.
	 * @param data The data describing the object whose complexity changed.
	 */
	public TSComplexityChangeEvent(long id, TSComplexityChangeEventData data)
	{
		// The id is one of the single-bit constants above, so listeners can test it against a mask
		// with a bitwise AND: NODE_FOLDED (4) & ANY_FOLDED (12) gives 4, a match, while
		// NODE_HIDDEN (64) & ANY_FOLDED gives 0. The masks are sums of bits: ANY_FOLDED is 4 + 8,
		// ANY_UNFOLDED 16 + 32, ANY_HIDDEN 64 + 128, ANY_UNHIDDEN 256 + 512; ANY_NODE is 1 + 2 + 4
		// + 16 + 64 + 256 = 343 and ANY_EDGE is 8 + 32 + 128 + 512 = 680. A new constant needs its
		// own unused power of two and must be added to the matching masks.
		super(id, data);
	}
}
