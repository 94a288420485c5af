/*
 * Models a category tree and runs lookups over the shared Res.categories list, searching top-level
 * entries and their direct children only. Name lookups return the first match, checking each
 * parent before its children. Missing names give null, 0 or the name itself.
 */
package com.priralia.base.entity.options

import com.priralia.base.common.Res

data class Category(
    var id: Int = 0,
    var name: String = "",
    var icon: String = "",
    var children: List<Category> = emptyList()
) {
    companion object {

        fun getCategoryPos(categoryId: Int): Int {
            // With an empty list this returns 0. With a non-empty list and no match, indexOfFirst
            // returns -1.
            return if (Res.categories.isNotEmpty()) {
                Res.categories.indexOfFirst { it.id == categoryId }
            } else {
                0
            }
        }

        fun getCategory(name: String): Category? {
            Res.categories.forEach { category ->
                if (category.name == name) {
                    return category
                } else {
                    // Only one level below the top is searched, so grandchildren are never found.
                    category.children.forEach {
                        if (it.name == name) {
                            return it
                        }
                    }
                }
            }
            return null
        }

        fun getCategoryId(name: String): Int {
            return getCategory(name)?.id ?: 0
        }

        fun getCategoryIdList(nameList: List<String>): List<Int> {
            val list = arrayListOf<Int>()
            nameList.forEach {
                // Unknown names are skipped, so the result can be shorter than nameList.
                getCategory(it)?.let { category ->
                    list.add(category.id)
                }
            }
            return list
        }

        fun getPCategoryName(name: String): String {
            Res.categories.forEach { category ->
                category.children.forEach {
                    if (it.name == name) {
                        return category.name
                    }
                }
            }
            // A name that is not a child comes back unchanged, so top-level names return
            // themselves.
            return name
        }

        fun getCategoryNameList(name: String = ""): List<String> {
            val list = arrayListOf<String>()
            // A blank name lists the top-level names. Otherwise it lists the child names of the
            // first matching top-level category, or nothing if none matches.
            if (name.isNotBlank()) {
                Res.categories.firstOrNull { it.name == name }?.let { category ->
                    category.children.forEach {
                        list.add(it.name)
                    }
                }
            } else {
                Res.categories.forEach { category ->
                    list.add(category.name)
                }
            }
            return list
        }
    }
}
