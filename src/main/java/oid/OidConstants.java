/*
 * Interface fields are implicitly public static final, so each identifier is parsed once when the
 * interface initializes and is shared by all users. The CBC and wrap entries differ only in the
 * second-to-last arc.
 */
package oid;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * The Camellia cipher identifiers: CBC mode, then key wrap, each for 128-, 192- and 256-bit keys.
 */
public interface OidConstants {

   ASN1ObjectIdentifier idCamellia128Cbc = new ASN1ObjectIdentifier("1.2.392.200011.61.1.1.1.2");
   ASN1ObjectIdentifier idCamellia192Cbc = new ASN1ObjectIdentifier("1.2.392.200011.61.1.1.1.3");
   ASN1ObjectIdentifier idCamellia256Cbc = new ASN1ObjectIdentifier("1.2.392.200011.61.1.1.1.4");

   ASN1ObjectIdentifier idCamellia128Wrap = new ASN1ObjectIdentifier("1.2.392.200011.61.1.1.3.2");
   ASN1ObjectIdentifier idCamellia192Wrap = new ASN1ObjectIdentifier("1.2.392.200011.61.1.1.3.3");
   ASN1ObjectIdentifier idCamellia256Wrap = new ASN1ObjectIdentifier("1.2.392.200011.61.1.1.3.4");

}
