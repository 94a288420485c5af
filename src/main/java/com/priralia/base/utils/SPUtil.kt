/*
 * Wraps two private SharedPreferences files: a general key-value store and a store of EaseUser
 * records saved as Gson JSON under their username. init must run before any other member, because
 * each one dereferences the stored Context or preferences with !! and throws NullPointerException
 * while they are null. put picks a typed setter from the value's runtime type, and getAny picks a
 * typed getter from the default's type. Every write uses commit, so it blocks the calling thread
 * until the data is written.
 */
package com.priralia.base.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.priralia.base.data.EaseUser

/**
 * The object keeps a Context in a static field, which is why init asks for the application
 * context.
 */
@SuppressLint("StaticFieldLeak")
object SPUtil {
    /**
     * SharedPreferences保存文件名
     */
    private const val FILE_NAME = "sp"

    private const val EASE_FILE_NAME = "ease_sp"

    private var mContext: Context? = null
    private var mSp: SharedPreferences? = null
    private var mEaseSp: SharedPreferences? = null

    /**
     * SPUtil初始化
     *
     * @param context 上下文【context.getApplicationContext()】
     */
    fun init(context: Context) {
        mContext = context
        mSp = mContext!!.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        // initEase reads mContext, so it must come after the assignment above.
        initEase()
    }

    /**
     * 保存字符值key-value
     */
    @SuppressLint("ApplySharedPref")
    fun put(key: String, obj: Any?) {
        val editor = mSp!!.edit()
        // Types with no branch of their own, such as Double, and a null value are all stored as
        // strings. For example, put("k", 1.5) saves "1.5", and put("k", null) saves "null".
        when (obj) {
            is String -> {
                editor.putString(key, obj)
            }
            is Int -> {
                editor.putInt(key, obj)
            }
            is Boolean -> {
                editor.putBoolean(key, obj)
            }
            is Float -> {
                editor.putFloat(key, obj)
            }
            is Long -> {
                editor.putLong(key, obj)
            }
            else -> {
                editor.putString(key, obj.toString())
            }
        }
        // The Boolean result of commit is ignored, so a failed write goes unreported.
        editor.commit()
    }

    /**
     * 获取字符值
     */
    fun getAny(key: String, defaultObject: Any): Any? {
        // This opens the same file by name instead of using mSp, so it depends on mContext being
        // set.
        val sharedPreferences = mContext!!.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

        // The default's type chooses the getter: getAny("k", 0) calls getInt. A default of any
        // other type, such as Double, always returns null. If the stored value has a different
        // type from the default, SharedPreferences throws ClassCastException.
        return when (defaultObject) {
            is String -> {
                sharedPreferences.getString(key, defaultObject)
            }
            is Int -> {
                sharedPreferences.getInt(key, defaultObject)
            }
            is Boolean -> {
                sharedPreferences.getBoolean(key, defaultObject)
            }
            is Float -> {
                sharedPreferences.getFloat(key, defaultObject)
            }
            is Long -> {
                sharedPreferences.getLong(key, defaultObject)
            }
            else -> {
                null
            }
        }
    }

    /**
     * 获得int值
     */
    fun getInt(key: String): Int {
        // An absent key reads as 0.
        return mSp!!.getInt(key, 0)
    }

    /**
     * 获得字符值
     */
    operator fun get(key: String): String {
        // A missing key or a stored null both come back as an empty string, so the caller never
        // gets null.
        return mSp!!.getString(key, "") ?: ""
    }


    /**
     * 移除某个key值已经对应的值
     */
    @SuppressLint("ApplySharedPref")
    fun remove(key: String) {
        val editor = mSp!!.edit()
        editor.remove(key)
        editor.commit()
    }

    /**
     * 清除所有数据
     */
    @SuppressLint("ApplySharedPref")
    fun clear() {
        val editor = mSp!!.edit()
        // This only empties the general file; saved EaseUser records remain until clearEaseUser is
        // called.
        editor.clear()
        editor.commit()
    }

    /**
     * 查询某个key是否已经存在
     */
    operator fun contains(key: String): Boolean {
        return mSp!!.contains(key)
    }

    /**
     * 返回所有的键值对
     */
    val all: Map<String, *>
        get() = mSp!!.all


    private fun initEase() {
        mEaseSp = mContext!!.getSharedPreferences(EASE_FILE_NAME, Context.MODE_PRIVATE)
    }

    /** 保存环信数据 */
    @SuppressLint("ApplySharedPref")
    fun putEaseUser(easeUser: EaseUser) {
        val editor = mEaseSp!!.edit()
        // Because the username is the key, saving a user again with the same username replaces the
        // earlier JSON.
        editor.putString(easeUser.username, Gson().toJson(easeUser))
        editor.commit()
    }

    /** 删除环信用户 */
    @SuppressLint("ApplySharedPref")
    fun removeEaseUser(username: String) {
        val editor = mEaseSp!!.edit()
        editor.remove(username)
        editor.commit()
    }

    /** 获取环信用户 */
    fun getEaseUser(username: String): EaseUser? {
        val json = mEaseSp!!.getString(username, "") ?: ""
        // A missing username gives the empty default and so returns null. Any other value is
        // parsed back with Gson.
        return if (json.isEmpty()) null else Gson().fromJson(json, EaseUser::class.java)
    }

    /** 清空 */
    @SuppressLint("ApplySharedPref")
    fun clearEaseUser() {
        val editor = mEaseSp!!.edit()
        editor.clear()
        editor.commit()
    }
}
