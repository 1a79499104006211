package oid;

import sa.v_2;

/**
 * Six constants in two groups of three; the groups differ in one inner arc, and members differ
 * only in the last arc.
 */
public interface OidConstants {

   v_2 oidOne = new v_2("1.2.392.200011.61.1.1.1.2");
   v_2 oidTwo = new v_2("1.2.392.200011.61.1.1.1.3");
   v_2 oidThree = new v_2("1.2.392.200011.61.1.1.1.4");

   v_2 oidFour = new v_2("1.2.392.200011.61.1.1.3.2");
   v_2 oidFive = new v_2("1.2.392.200011.61.1.1.3.3");
   v_2 oidSix = new v_2("1.2.392.200011.61.1.1.3.4");

}
