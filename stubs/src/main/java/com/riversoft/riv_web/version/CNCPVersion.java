package com.riversoft.riv_web.version;

import java.util.jar.Attributes;

/**
 * Stand-in for the product's version banner (the maker's library can't be had). The banner is
 * made from the main attributes of a jar's manifest: Implementation-Title, Implementation-Version
 * (else Specification-Version) and Implementation-Vendor.
 */
public class CNCPVersion {

    private final String m_Title;
    private final String m_Version;
    private final String m_Vendor;

    private CNCPVersion(Attributes attributes) {

        m_Title   = attributes.getValue(Attributes.Name.IMPLEMENTATION_TITLE);
        String version = attributes.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
        m_Version = version != null ? version : attributes.getValue(Attributes.Name.SPECIFICATION_VERSION);
        m_Vendor  = attributes.getValue(Attributes.Name.IMPLEMENTATION_VENDOR);
    }

    /** Returns the version described by the main attributes of a manifest. */
    public static CNCPVersion getInstance(Attributes attributes) {

        return new CNCPVersion(attributes);
    }

    /** The banner: "title version V (vendor)"; absent parts are left out or shown as unknown. */
    public String toString() {

        StringBuffer banner = new StringBuffer(m_Title != null ? m_Title : "Unknown product");
        banner.append(" version ").append(m_Version != null ? m_Version : "unknown");
        if (m_Vendor != null)
            banner.append(" (").append(m_Vendor).append(")");
        return banner.toString();
    }
}
