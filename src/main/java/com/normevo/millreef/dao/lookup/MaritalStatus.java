/*
 * Declares an empty class with no fields and no methods, so its instances carry no data.
 */
package com.normevo.millreef.dao.lookup;

public class MaritalStatus {
}
