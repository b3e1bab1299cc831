/*
 * Empty interface: it declares no methods, so implementing it requires nothing.
 */
package com.normevo.millreef.fragments.abstracts;

public interface BaseViewOperations {
}
