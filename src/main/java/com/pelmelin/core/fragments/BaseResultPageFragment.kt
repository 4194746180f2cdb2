/*
 * Base class for result screens that show a list of ResultPageItem rows in a RecyclerView. The
 * adapter is created together with the fragment, so rows given to setResultData stay in it across
 * view recreation. The adapter is attached in initViews and detached in onDestroyView.
 */
package com.pelmelin.core.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.core.view.OneShotPreDrawListener
import com.selvemex.R
import com.pelmelin.core.resultpage.ResultPageAdapter
import com.pelmelin.core.resultpage.model.ResultPageItem
import databinding.ResultPageBinding

@Keep
abstract class BaseResultPageFragment : BaseFragment() {
    private var _binding: ResultPageBinding? = null
    private val binding: ResultPageBinding
        get() = _binding!!

    private val resultPageAdapter = ResultPageAdapter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.readid_fragment_result_page, container, false)
        _binding = ResultPageBinding.bind(rootView)
        // initViews runs here because it needs the binding, which exists only from the line above.
        initViews(binding.root)
        return binding.root
    }

    override fun initViews(rootView: View) {
        super.initViews(rootView)

        binding.recyclerView.adapter = resultPageAdapter
    }

    override fun onDestroyView() {
        // Detached before the binding is cleared so the RecyclerView stops referring to the
        // adapter.
        binding.recyclerView.adapter = null
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        binding.root.requestLayout()
    }

    /**
     * The cast is unchecked because of type erasure, so an element of another type fails only when
     * the adapter reads that row.
     */
    fun setResultData(data: List<Any?>) {
        // The view models build their rows as plain lists; every row is a ResultPageItem.
        @Suppress("UNCHECKED_CAST")
        resultPageAdapter.data = data as List<ResultPageItem>
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (view.parent is ViewGroup) {
            // Holds the enter transition until the parent's next pre-draw.
            postponeEnterTransition()
            OneShotPreDrawListener.add(view.parent as View) { startPostponedEnterTransition() }
        }
    }
}
