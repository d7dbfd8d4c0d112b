/*
 * Declares an empty abstract class with no members or behaviour.
 */
package com.mellavio.myttc.old.Util;

public abstract class ReservedUtilOne {
}
