package com.normevo.millreef.dao.events;

/**
 * Only a type argument (the tee sheet's unused adapter field).
 */
public class TempClass {
}
