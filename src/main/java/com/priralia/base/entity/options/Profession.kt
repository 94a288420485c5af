/*
 * Describes one profession by id, name and icon, and offers name-based lookups over the shared
 * Res.professions collection.
 */
package com.priralia.base.entity.options

import com.priralia.base.common.Res

data class Profession(
    var id: Int = 0,
    var name: String = "",
    var icon: String = ""
) {
    companion object {

        /**
         * Copies the names in the order Res.professions yields them, keeping any duplicates.
         */
        fun getProfessionNameList(): List<String> {
            val names = arrayListOf<String>()
            for (profession in Res.professions) {
                names.add(profession.name)
            }
            return names
        }

        /**
         * Requires an exact name match and returns the first match, or null when none matches.
         */
        fun getProfession(name: String): Profession? {
            return Res.professions.find { it.name == name }
        }
        /**
         * Falls back to 0 when no name matches, the same value as the default id.
         */
        fun getProfessionId(name: String): Int {
            return getProfession(name)?.id ?: 0
        }
    }
}
