/*
 * An empty class with no fields or methods of its own.
 */
package com.normevo.millreef.coredata;

public class MemberBuddy {
}
