/*
 * Declares an empty class with no members; it does not implement IDataManager.
 */
package com.priralia.base.data

class MockDataManager
