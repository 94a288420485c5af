// Stand-in for Anko 0.10 anko-sdk15-listeners (org.jetbrains.anko.sdk15.listeners): onClick only.
package org.jetbrains.anko.sdk15.listeners

import android.view.View

fun View.onClick(l: (v: View?) -> Unit) = setOnClickListener { l(it) }
