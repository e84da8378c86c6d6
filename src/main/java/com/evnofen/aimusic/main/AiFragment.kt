/*
 * Shows the AI page. onCreateView inflates its layout, and once that view exists, onViewCreated
 * runs setupView and then loadData, so view setup is done before any data loading starts.
 */
package com.evnofen.aimusic.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evnofen.aimusic.BaseFragment
import com.evnofen.aimusic.R
import com.evnofen.aimusic.common.multistate.viewBindingFragment
import app.ui.binding.CreationListBinding

class AiFragment : BaseFragment(){

    /**
     * Binds the view returned by onCreateView, so the layout inflated there must match
     * CreationListBinding.
     */
    private val binding by viewBindingFragment(CreationListBinding::bind)


    private val tag: String = "HomePageFragment"
    /**
     * The view is inflated with attachToRoot false because the fragment manager adds the returned
     * view to the container itself; the binding reads from this same view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 设置这个Fragment要显示的布局
        return inflater.inflate(R.layout.layout_frament_ai_page, container, false)
    }

    /**
     * Fragment的View成功创建后调用。
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 在这里执行初始化操作
        setupView(view)
        loadData()
    }

    /**
     * 视图初始化入口，当前为空。
     * @param view 由onCreateView返回的View。
     */
    fun setupView(view: View) {
    }



    /**
     * 数据加载入口，当前为空。
     */
    fun loadData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initView() {
    }

    override fun initData() {
    }
}
