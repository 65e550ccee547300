/*
 * Shows one push message in detail: the title, body and raw ext text from the launching intent
 * fill three text views. When ext parses as a JSON object, it can also add an image and a video
 * button. onCreate reads the extras and hands any imageUrl to showImage and any videoUrl to
 * showVideoButton. showImage starts an asynchronous load through the shared ImageLoader singleton,
 * and BitmapLoadListener puts the bitmap into the image view when it arrives.
 */
package com.melvirex.democlient

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.FailReason
import com.landerex.fm.R
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
import org.json.JSONException
import org.json.JSONObject

class PushDetailActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)

        // These extra keys match the ones PushListActivity puts; a missing extra gives null, which
        // leaves its text view empty.
        val title = intent.getStringExtra("title")
        val message = intent.getStringExtra("body")
        val payload = intent.getStringExtra("payload")
        val ext = intent.getStringExtra("ext")

        (findViewById<View>(R.id.text_detail_title) as TextView).text = title
        (findViewById<View>(R.id.text_detail_message) as TextView).text = message
        (findViewById<View>(R.id.text_detail_extdata) as TextView).text = ext

        // Image and video are both optional. An empty or missing ext skips both, and an ext that
        // is not a JSON object throws JSONException, which is swallowed so the text still shows
        // with no image or button.
        if (!TextUtils.isEmpty(ext)) {
            try {
                val objExt = JSONObject(ext)
                if (objExt.has("imageUrl")) {
                    val imageUrl = objExt.getString("imageUrl")
                    showImage(imageUrl)
                }
                // This is checked independently of imageUrl, so an ext holding only videoUrl shows
                // just the button.
                if (objExt.has("videoUrl")) {
                    val videoUrl = objExt.getString("videoUrl")
                    showVideoButton(videoUrl)
                }
            } catch (ignored: JSONException) {
            }
        }
    }

    fun showImage(imgUrl: String) {
        val imageView = findViewById<View>(R.id.image_detail_img) as ImageView
        val config = ImageLoaderConfiguration.Builder(this).build()
        // The loader singleton is initialized right before each load, so the first load in this
        // process always has a configuration.
        ImageLoader.getInstance().init(config)
        // loadImage returns at once; the bitmap arrives later in BitmapLoadListener, which keeps
        // its own reference to imageView.
        ImageLoader.getInstance().loadImage(imgUrl, BitmapLoadListener(imageView))
    }

    fun showVideoButton(uri: String) {
        val button = findViewById<View>(R.id.videoViewBtn) as Button
        // The button becomes visible only here, when ext carries a videoUrl.
        button.visibility = View.VISIBLE
        button.setOnClickListener { v: View? ->
            try {
                // Whatever app handles ACTION_VIEW for this URI opens it; if none does, the
                // exception is swallowed and the tap does nothing.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
            } catch (ignored: ActivityNotFoundException) {
            }
        }
    }

    /**
     * The image view is shown only after a successful load; a failure just calls the base handler,
     * so the view keeps the state the layout gave it.
     */
    internal class BitmapLoadListener(private val imageView: ImageView) : SimpleImageLoadingListener() {
        override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
            super.onLoadingFailed(imageUri, view, failReason)
        }

        override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
            super.onLoadingComplete(imageUri, view, loadedImage)
            imageView.setImageBitmap(loadedImage)
            imageView.visibility = View.VISIBLE
        }
    }
}
