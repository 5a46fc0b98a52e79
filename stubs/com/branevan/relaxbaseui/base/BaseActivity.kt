// Stand-in for the maker's base UI library (not served): an activity that sets its layout,
// binds it with the view binding class given as VB and hands over to initView.
package com.branevan.relaxbaseui.base

import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import java.lang.reflect.ParameterizedType

abstract class BaseActivity<VB : Any>(private val layoutId: Int) : ComponentActivity() {

    lateinit var binding: VB
        private set

    abstract fun initView(savedInstanceState: Bundle?)

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(layoutId, null)
        setContentView(view)
        val bindingClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VB>
        binding = bindingClass.getMethod("bind", View::class.java).invoke(null, view) as VB
        initView(savedInstanceState)
    }
}
