package com.ibm.oti.security.provider;

import javax.security.auth.x500.X500Principal;

/**
 * A distinguished name, as found in the subject and issuer of a certificate. Two names are
 * equal when their canonical forms are, so case and spacing do not matter.
 */
public class X509Principal {
    private X500Principal principal;

    public X509Principal() {
    }

    /**
     * Sets the name from its string form, such as "CN=Root,O=Maker,C=US".
     */
    public void initFrom(String name) {
        principal = new X500Principal(name);
    }

    /**
     * @return the name in RFC 2253 form, which initFrom reads back
     */
    public String getName() {
        return principal.getName();
    }

    public boolean equals(Object o) {
        if (!(o instanceof X509Principal))
            return false;
        return principal.equals(((X509Principal) o).principal);
    }

    public int hashCode() {
        return principal.hashCode();
    }

    public String toString() {
        return getName();
    }
}
