/*
 * Robolectric tests of the shop's image and JSON helpers. They use a 40×30 PNG written to the
 * cache directory and a file that never exists. Glide loads poll with idleUntil, and preloadImages
 * runs in an Unconfined coroutine whose result is collected once it has completed. The other tests
 * check the request options' transformations, the bounds transcoder, and the jsonparser Moshi
 * instance on a plain data class and on Dynamic.
 */
package com.renratia.lifeshop

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Looper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.resource.SimpleResource
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.transition.Transition
import com.renratia.lifeshop.shop.map.FailedDownload
import com.renratia.lifeshop.shop.map.ImageSize
import com.renratia.lifeshop.shop.map.SizeTarget
import com.renratia.lifeshop.shop.map.SuccessfulDownload
import com.renratia.lifeshop.shop.map.preloadImages
import com.renratia.lifeshop.utils.OptionsSizeResourceTranscoder
import com.renratia.lifeshop.utils.Size2
import com.renratia.lifeshop.utils.jsonparser
import com.renratia.lifeshop.utils.shopDetailImageRequestOptions
import com.renratia.lifeshop.utils.shopItemImageRequestOptions
import com.renratia.utils.Dynamic
import com.squareup.moshi.JsonDataException
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

data class ShopItem(val name: String, val price: Int)

@RunWith(RobolectricTestRunner::class)
class ShopTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * javax.imageio from the JVM that runs the tests writes a real PNG, and every size check
     * expects its 40 by 30 back.
     */
    private val png = File(app.cacheDir, "item.png").apply { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", this) }
    /**
     * Never created, so every load of it fails.
     */
    private val missing = File(app.cacheDir, "missing.png")

    /** Glide delivers on the main looper, so it is idled while the work goes on elsewhere, for 10 s at most. */
    private fun idleUntil(done: () -> Boolean) {
        // The deadline is wall-clock time; the assertion fails the test instead of letting it
        // hang.
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("Glide did not answer within 10 s", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            // The short sleep lets Glide's background threads post their result before the next
            // idle.
            Thread.sleep(5)
        }
    }

    /**
     * Unconfined starts preloadImages on the test thread and resumes it wherever its callbacks
     * arrive. runBlocking only collects a result that is already complete.
     */
    @OptIn(DelicateCoroutinesApi::class)
    private fun preload(file: File) = GlobalScope.async(Dispatchers.Unconfined) { app.preloadImages(Uri.fromFile(file).toString()) }
        .also { idleUntil { it.isCompleted } }.let { runBlocking { it.await() } }

    @Test
    fun preloadCarriesTheImageSizeOrTheError() {
        // Success keeps the exact URL string it was given and the decoded size, 40 by 30.
        assertEquals(SuccessfulDownload(Uri.fromFile(png).toString(), ImageSize(40, 30)), preload(png))
        val failed = preload(missing) as FailedDownload
        // The prefix is the one Glide puts on a failed load's message.
        assertTrue(failed.message, failed.message.startsWith("Failed to load resource"))
    }

    @Test
    fun sizeTargetGetsTheFullImageOrTheFailure() {
        var size: Size2? = null
        var failed = false
        // A fresh target for each load, because Glide ties a request to its target and reusing one
        // clears the earlier request.
        fun target() = object : SizeTarget() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                size = Size2(resource.width, resource.height)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                failed = true
            }
        }
        Glide.with(app).asBitmap().load(png).into(target())
        idleUntil { size != null }
        // The bitmap arrives at its full 40×30, not scaled to any view.
        assertEquals(Size2(40, 30), size)
        Glide.with(app).asBitmap().load(missing).into(target())
        idleUntil { failed }
    }

    @Test
    fun shopOptionsFitAndRoundTheCorners() {
        // Detail images get 16 px corners and item images get 2 px, each applied after FitCenter.
        assertEquals(MultiTransformation(FitCenter(), RoundedCorners(16)), shopDetailImageRequestOptions().transformations[Bitmap::class.java])
        assertEquals(MultiTransformation(FitCenter(), RoundedCorners(2)), shopItemImageRequestOptions().transformations[Bitmap::class.java])
    }

    @Test
    fun transcoderReadsTheDecodedBounds() {
        // inJustDecodeBounds makes decodeFile read only the header and fill outWidth and
        // outHeight, which the transcoder returns as a Size2.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(png.path, bounds)
        assertEquals(Size2(40, 30), OptionsSizeResourceTranscoder().transcode(SimpleResource(bounds), Options())!!.get())
    }

    @Test
    fun jsonparserReadsAndWritesKotlinClasses() {
        val adapter = jsonparser.adapter(ShopItem::class.java)
        // Properties are written in declaration order but read in any order.
        assertEquals("""{"name":"hat","price":3}""", adapter.toJson(ShopItem("hat", 3)))
        assertEquals(ShopItem("hat", 3), adapter.fromJson("""{"price":3,"name":"hat"}"""))
    }

    @Test
    fun dynamicGoesThroughItsAdapter() {
        val adapter = jsonparser.adapter(Dynamic::class.java)
        // The toString check confirms that Moshi picked the generated adapter for Dynamic.
        assertTrue(adapter.toString().contains("GeneratedJsonAdapter(Dynamic)"))
        // Keys other than data are skipped however deeply nested. Inside data, objects come back
        // as Maps, arrays as Lists, and numbers as Doubles, so 1.5 stays 1.5.
        val dynamic = adapter.fromJson("""{"skip":{"a":[1,{"b":null}]},"data":{"shop":{"items":[1.5,"x",true]}}}""")!!
        assertEquals(mapOf("shop" to mapOf("items" to listOf(1.5, "x", true))), dynamic.data)
        // Writing emits only data, so the skipped key is gone after a round trip.
        assertEquals("""{"data":{"shop":{"items":[1.5,"x",true]}}}""", adapter.toJson(dynamic))

        // Both rejections use Moshi's exact messages, including the paths $ and $.data.
        val missingData = assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"other":1}""") }
        assertEquals("Required property 'data' missing at $", missingData.message)
        val nullData = assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"data":null}""") }
        assertEquals("Non-null value 'data' was null at $.data", nullData.message)
    }
}
