package oid;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * Six constants in two groups of three; the groups differ in one inner arc, and members differ
 * only in the last arc.
 */
public interface OidConstants {

   ASN1ObjectIdentifier oidOne = new ASN1ObjectIdentifier("1.2.392.200011.61.1.1.1.2");
   ASN1ObjectIdentifier oidTwo = new ASN1ObjectIdentifier("1.2.392.200011.61.1.1.1.3");
   ASN1ObjectIdentifier oidThree = new ASN1ObjectIdentifier("1.2.392.200011.61.1.1.1.4");

   ASN1ObjectIdentifier oidFour = new ASN1ObjectIdentifier("1.2.392.200011.61.1.1.3.2");
   ASN1ObjectIdentifier oidFive = new ASN1ObjectIdentifier("1.2.392.200011.61.1.1.3.3");
   ASN1ObjectIdentifier oidSix = new ASN1ObjectIdentifier("1.2.392.200011.61.1.1.3.4");

}
