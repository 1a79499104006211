/*
 * Function type of four contravariant parameters returning R, with no invoke declared here.
 */
package functions

public interface Function4<in P1, in P2, in P3, in P4, out R> : kotlin.Function<R>
