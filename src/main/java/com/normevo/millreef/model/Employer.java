/*
 * Empty class with no fields or methods; as shown it holds nothing.
 */
package com.normevo.millreef.model;

public class Employer {
}
