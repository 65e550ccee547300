package com.landerex.fm.activity

import android.os.Bundle
import app.binding.MainBinding

/**
 * The launcher: the web shell's main screen (activity_main), its page loaded into mainWebView.
 */
class MainActivity : WebViewActivity() {
    private lateinit var binding: MainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initialize()
    }

    override fun initialize() {
        initViews()
    }

    override fun initViews() {
        setLoadingProgressBar(binding.mainProgressbarHorizontal)
        setWebView2(binding.mainWebView)
        setupWebView(getWebView(), false)
    }
}
