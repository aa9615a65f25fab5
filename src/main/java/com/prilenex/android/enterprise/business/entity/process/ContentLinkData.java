package com.prilenex.android.enterprise.business.entity.process;

/**
 * A link row under a start card's text; it has the same fields as a start card's link.
 */
public class ContentLinkData extends OutLinkData {
}
