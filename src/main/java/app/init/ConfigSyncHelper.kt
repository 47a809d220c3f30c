/*
 * Gathers unrelated helpers behind one class. The companion holds shared instances, two parallel
 * name tables and static utilities for progression bounds, per-database dispatcher caching,
 * view-box matrices, SDK config refresh and packing values in threes. On the instance side, a(ctx)
 * feeds each input character through encodeChar into a buffer and checks the remaining capacity
 * after each one. It then hands the leftover buffer to finishEncoding, which writes whole triplets
 * through writeTriplet. The encoding methods share state through the fl.d_2 context, reading and
 * resetting its fields f, g and h, while the other overrides delegate to other classes.
 */
package app.init

import android.graphics.Matrix
import android.graphics.RectF

import app.init.o_2
import app.init.p0_2
import app.init.q_2

import bg.c1_2
import bg.d1_2
import bg.d2_2
import bg.f2_2
import bg.r0_2

import com.facebook.soloader.SoLoader
import com.phonepe.intent.sdk.api.PhonePeInitException

import java.util.Date

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

import sf.ab_2

import app.oblanex.q1_2

/**
 * The class declares no instance fields, so the shared entries below differ only by identity.
 */
open class ConfigSyncHelper : l9.p_2.a_2, d2_2, tp.b_2, ac.b_2, fl.c_2 {

    companion object {
        @JvmField
        val SHARED_CONFIG_ENTRYA = ConfigSyncHelper()
        @JvmField
        val SHARED_CONFIG_ENTRYB = ConfigSyncHelper()
        /**
         * Parallel to USER_PROPERTY_SHORT_NAMES: the name at index i pairs with the short name at
         * index i, and both arrays hold 15 entries.
         */
        @JvmField
        val USER_PROPERTY_NAMES = arrayOf(
            "firebase_last_notification", "first_open_time", "first_visit_time",
            "last_deep_link_referrer", "user_id", "last_advertising_id_reset", "first_open_after_install",
            "lifetime_user_engagement", "session_user_engagement", "non_personalized_ads", "ga_session_number",
            "ga_session_id", "last_gclid", "session_number", "session_id"
        )
        /**
         * The entries are not unique: _sno and _sid each appear twice, so ga_session_number and
         * session_number share one short name, as do ga_session_id and session_id, and a reverse
         * lookup by short name finds two long names.
         */
        @JvmField
        val USER_PROPERTY_SHORT_NAMES = arrayOf(
            "_ln", "_fot", "_fvt", "_ldl", "_id", "_lair", "_fi", "_lte", "_se", "_npa",
            "_sno", "_sid", "_lgclid", "_sno", "_sid"
        )
        @JvmField
        val SHARED_CONFIG_ENTRYE = ConfigSyncHelper()
        @JvmField
        val SHARED_CONFIG_ENTRYF = ConfigSyncHelper()

        /**
         * Last element of the progression from [start] to [end] with the given [step].
         */
        @JvmStatic
        fun progressionLastElement(start: Int, end: Int, step: Int): Int {
            // With a positive step and start < end, end is lowered by the non-negative gap between
            // the two remainders modulo step; for example start 0, end 10, step 3 gives remainders
            // 1 and 0, a gap of 1 and a result of 9. When start >= end, end is returned unchanged.
            var last = end
            if (step > 0) {
                if (start < end) {
                    // Each remainder is moved into 0 until step because % keeps the dividend's
                    // sign, so their difference lies strictly between -step and step and needs
                    // only one more adjustment.
                    val endMod = end % step
                    val endRem = if (endMod < 0) endMod + step else endMod
                    val startMod = start % step
                    val diff = (endRem - (if (startMod < 0) startMod + step else startMod)) % step
                    last -= if (diff < 0) diff + step else diff
                }
            } else {
                // Only step <= 0 reaches here, so this rejects exactly step == 0.
                if (step >= 0) {
                    throw IllegalArgumentException("Step is zero.")
                }
                // Negative steps mirror the positive case: start 10, end 0, step -3 gives a start
                // remainder of 1, an end remainder of 0 and a gap of 1, so end rises to 1, the
                // last of 10, 7, 4, 1.
                if (start > end) {
                    val negStep = -step
                    val startMod = start % negStep
                    val startRem = if (startMod < 0) startMod + negStep else startMod
                    val endMod = end % negStep
                    val diff = (startRem - (if (endMod < 0) endMod + negStep else endMod)) % negStep
                    last += if (diff < 0) diff + negStep else diff
                }
            }
            return last
        }

        @JvmStatic
        fun queryDispatcher(database: f2.g0_2): CoroutineDispatcher {
            // Builds the dispatcher from queryExecutor once and stores it under QueryDispatcher in
            // the database's backingFieldMap, so later calls for the same database return the
            // cached instance. The final cast assumes nothing else stored a different type under
            // that key.
            val backingFieldMap = database.backingFieldMap
            var dispatcher = backingFieldMap["QueryDispatcher"]
            if (dispatcher == null) {
                dispatcher = database.queryExecutor.asCoroutineDispatcher()
                backingFieldMap["QueryDispatcher"] = dispatcher
            }
            return dispatcher as CoroutineDispatcher
        }

        @JvmStatic
        fun transactionDispatcher(database: f2.g0_2): CoroutineDispatcher {
            // Uses the same lazy caching as queryDispatcher, but under a separate key and from
            // transactionExecutor, so each database keeps two distinct dispatchers.
            val backingFieldMap = database.backingFieldMap
            var dispatcher = backingFieldMap["TransactionDispatcher"]
            if (dispatcher == null) {
                dispatcher = database.transactionExecutor.asCoroutineDispatcher()
                backingFieldMap["TransactionDispatcher"] = dispatcher
            }
            return dispatcher as CoroutineDispatcher
        }

        @JvmStatic
        fun createViewBoxMatrix(viewBox: RectF, viewPort: RectF, align: String?, scale: Int): Matrix {
            // Starts from independent per-axis scales (port size over box size) and a translation
            // that maps the box origin onto the port origin, then adjusts both by scale and align.
            // A zero-width or zero-height box divides by zero in double arithmetic.
            val minX = viewBox.left.toDouble()
            val minY = viewBox.top.toDouble()
            val boxWidth = viewBox.width().toDouble()
            val boxHeight = viewBox.height().toDouble()
            val portX = viewPort.left.toDouble()
            val portY = viewPort.top.toDouble()
            val portWidth = viewPort.width().toDouble()
            val portHeight = viewPort.height().toDouble()
            var scaleX = portWidth / boxWidth
            var scaleY = portHeight / boxHeight
            var translateX = portX - minX * scaleX
            var translateY = portY - minY * scaleY
            // Scale 2 ignores align: it applies the smaller scale to both axes and shifts each
            // translation by half of the leftover space, measured in box units when the scale
            // exceeds 1 and in port units otherwise.
            if (scale == 2) {
                scaleX = Math.min(scaleX, scaleY)
                val heightDelta: Double
                if (scaleX > 1.0) {
                    translateX -= (portWidth / scaleX - boxWidth) / 2.0
                    heightDelta = portHeight / scaleX - boxHeight
                } else {
                    translateX -= (portWidth - boxWidth * scaleX) / 2.0
                    heightDelta = portHeight - boxHeight * scaleX
                }
                translateY -= heightDelta / 2.0
                scaleY = scaleX
            } else {
                // align must be non-null on this branch, or !! throws. With align other than none,
                // scale 0 uses the smaller scale and scale 1 the larger on both axes; none, or any
                // other scale, keeps the axes independent.
                if (align!! != "none" && scale == 0) {
                    scaleX = Math.min(scaleX, scaleY)
                    scaleY = scaleX
                } else if (align != "none" && scale == 1) {
                    scaleX = Math.max(scaleX, scaleY)
                    scaleY = scaleX
                }
                // Matching uses case-sensitive substrings with a lower-case x and an upper-case Y.
                // Example: box 0,0,100,50 into port 0,0,200,200 with xMidYMid and scale 0 gives
                // scales 2 and 4, a uniform scale of 2, no x shift and a y shift of (200 - 100) /
                // 2 = 50.
                if (align.contains("xMid")) {
                    translateX += (portWidth - boxWidth * scaleX) / 2.0
                }
                if (align.contains("xMax")) {
                    translateX = portWidth - boxWidth * scaleX + translateX
                }
                if (align.contains("YMid")) {
                    translateY += (portHeight - boxHeight * scaleY) / 2.0
                }
                if (align.contains("YMax")) {
                    translateY = portHeight - boxHeight * scaleY + translateY
                }
            }
            // Translating first and then pre-scaling scales points before shifting them; in the
            // example above, box point (x, y) lands at (2x, 2y + 50).
            val matrix = Matrix()
            matrix.postTranslate(translateX.toFloat(), translateY.toFloat())
            matrix.preScale(scaleX.toFloat(), scaleY.toFloat())
            return matrix
        }

        @JvmStatic
        @Throws(PhonePeInitException::class)
        fun syncSdkConfig() {
            val objectFactory = oq.c_2.b()
            val intentSdkConfig = objectFactory.f(wt.p_2::class.java)
            // A refresh runs once the stored sdk_config_valid_till_ms has passed; while nothing is
            // stored, the default 0 always triggers one.
            if (System.currentTimeMillis() > intentSdkConfig.a.b().getLong("sdk_config_valid_till_ms", 0L)) {
                // An Exception while reporting the event is logged and does not stop the sync
                // request.
                try {
                    val eventManager = oq.c_2.b().f(sr.d_2::class.java)
                    eventManager.a(eventManager.b("SDK_SYNC_CONFIG_STARTED"))
                } catch (e: Exception) {
                    sr.l_2.c(e, "EventDebug", "error in send event")
                }
                sr.l_2.d("checkAvailability", "Starting syncSDKConfig call")
                val networkClient = objectFactory.f(st.k_2::class.java)
                val configCallback = f2.s_2(objectFactory, intentSdkConfig)
                // The isUAT value, passed through sr.a_2.j, picks between the UAT and
                // PRODUCTION_META hosts below.
                val isUat = sr.a_2.j(jmjou.c_2.d("com.phonepe.android.sdk.isUAT") as Boolean?)
                // The merchant id is cast to String, so a null value throws before any request is
                // built.
                val path = "/apis/sdk/v3/merchants/{merchantId}/config"
                    .replace("{merchantId}", jmjou.c_2.d("com.phonepe.android.sdk.MerchantId") as String)
                st.p_2.a
                val url = o_2.a(
                    StringBuilder(),
                    (if (isUat) st.p_2.a_2.UAT else st.p_2.a_2.PRODUCTION_META).a,
                    path
                )
                val headers = HashMap<String, String>()
                // The checksum is computed over the path with the merchant id already substituted,
                // not over the full URL.
                headers["X-SDK-CHECKSUM"] = sr.a_2.f(networkClient.a, path, null)
                // The response is handled by configCallback, wrapped in st.f_2, and not in this
                // method.
                networkClient.b(headers, st.f_2(networkClient, url, configCallback))
            } else {
                sr.l_2.d("PhonePe", "SDK Config refresh not required")
                val currentTimeMillis = System.currentTimeMillis()
                val expiresAt = intentSdkConfig.a.b().getLong("sdk_config_valid_till_ms", 0L)
                // The last update is derived as expiry minus validity; for example, a validity of
                // 3600000 ms means an update one hour before expiresAt.
                val lastUpdateTime = intentSdkConfig.a.b().getLong("sdk_config_valid_till_ms", 0L) -
                    intentSdkConfig.a.b().getLong("sdk_config_valid_for_ms", 0L)
                val details = sq.x_2.k(
                    rq.f_2("currentTimeStr", Date(currentTimeMillis)),
                    rq.f_2("expiresAtStr", Date(expiresAt)),
                    rq.f_2("lastUpdateTimeStr", Date(lastUpdateTime))
                )
                try {
                    val eventManager = oq.c_2.b().f(sr.d_2::class.java)
                    val event = eventManager.b("SDK_SYNC_CONFIG_NOT_REQUIRED")
                    // Each detail is added with its value passed before its key.
                    for ((key, value) in details) {
                        event.b(value, key)
                    }
                    eventManager.a(event)
                } catch (e: Exception) {
                    sr.l_2.c(e, "EventDebug", "error in send event")
                }
            }
        }

        /**
         * Packs the first three buffered values into two codewords.
         */
        @JvmStatic
        fun writeTriplet(out: fl.d_2, svalue: StringBuilder) {
            // svalue must hold at least three values or the index reads throw, which is why
            // callers loop while its length is at least 3.
            val tval: CharArray = svalue.toCharArray()
            // Values from encodeChar are all below 40, so the result is at most 1600*39 + 40*39 +
            // 39 + 1 = 64000 and fits two bytes; for example 14, 15, 16 gives 23017, written as 89
            // and 233.
            val value = ((1600 * tval[0].code) + (tval[1].code * 40) + tval[2].code + 1)
            val c1: Char = (value / 256).toChar()
            val c2: Char = (value % 256).toChar()
            val chars: CharArray = charArrayOf(c1, c2)
            val chcar = String(chars)
            out.e.append(chcar)
            // Removing the three consumed values lets callers loop until fewer than three remain.
            svalue.delete(0, 3)
        }
    }

    override fun a(ctx: fl.d_2) {
        // For each character, the codeword count is recomputed as ctx.a() plus two per complete
        // triplet in the buffer and passed to ctx.d, and the space left is read from ctx.h.b.
        val buffer = StringBuilder()
        while (ctx.c()) {
            val c = ctx.b()
            ctx.f++
            var nextMode = encodeChar(c, buffer)
            val encodedBytes = (buffer.length / 3) shl 1
            val currentLen = ctx.a() + encodedBytes
            ctx.d(currentLen)
            val available = ctx.h.b - currentLen
            // On the last character, the tail is trimmed so the final partial group fits: a
            // remainder of 2 is kept only when exactly 2 codewords are free, and a remainder of 1
            // only when 1 is free and the last character took at most 3 values.
            if (!ctx.c()) {
                val newMode = StringBuilder()
                if ((buffer.length % 3) == 2 && (available < 2 || available > 2)) {
                    val length = buffer.length
                    // Each backtrack removes the last nextMode values, decrements ctx.f,
                    // re-encodes the character ctx.b() now returns into the scratch builder
                    // newMode only to learn its size, and clears ctx.h.
                    buffer.delete(length - nextMode, length)
                    ctx.f--
                    nextMode = encodeChar(ctx.b(), newMode)
                    ctx.h = null
                }
                while (buffer.length % 3 == 1 && (nextMode <= 3 && available != 1 || nextMode > 3)) {
                    val length = buffer.length
                    buffer.delete(length - nextMode, length)
                    ctx.f--
                    nextMode = encodeChar(ctx.b(), newMode)
                    ctx.h = null
                }
                // The loop always ends after the last character, leaving the rest to
                // finishEncoding.
                break
            }
            // The loop may stop early only at a triplet boundary, where no values are half-packed,
            // and only when r0_2.l returns something other than getEncodingMode().
            if (buffer.length % 3 == 0 && r0_2.l(ctx.a, ctx.f, getEncodingMode()) != getEncodingMode()) {
                ctx.g = 0
                break
            }
        }
        this.finishEncoding(ctx, buffer)
    }

    override fun b(): Any? {
        f2_2.a
        return ab_2.b.b_5().A()
    }

    override fun c(s: String?): Boolean {
        return SoLoader.m(0, s)
    }

    override fun d(enabled: Boolean) {
        // Nothing happens when the argument is false or p0_2.c() is false. Otherwise three
        // callback and feature pairs are registered through l9.r_2.c: c1_2.b with CrashReport,
        // q1_2.c with ErrorReport and d1_2.b with AnrReport.
        if (enabled) {
            q_2.a
            if (p0_2.c()) {
                val crashFeature = l9.p_2.b_2.CrashReport
                val crashCallback = c1_2.b
                l9.p_2.a
                l9.r_2.c(l9.q_2(crashCallback, crashFeature))
                val errorFeature = l9.p_2.b_2.ErrorReport
                val errorCallback = q1_2.c
                l9.r_2.c(l9.q_2(errorCallback, errorFeature))
                val anrFeature = l9.p_2.b_2.AnrReport
                val anrCallback = d1_2.b
                l9.r_2.c(l9.q_2(anrCallback, anrFeature))
            }
        }
    }

    /**
     * Appends the buffer values for [c] and returns how many were appended.
     */
    fun encodeChar(c: Char, sbOut: StringBuilder): Int {
        // Single values: space is 3, '0'..'9' are 4..13 and 'A'..'Z' are 14..39, each returning 1.
        if (c == ' ') {
            sbOut.append(3.toChar())
            return 1
        } else if (c in '0'..'9') {
            sbOut.append((c.code - 48 + 4).toChar())
            return 1
        } else if (c in 'A'..'Z') {
            sbOut.append((c.code - 65 + 14).toChar())
            return 1
        } else if (c < ' ') {
            sbOut.append(0.toChar())
            sbOut.append(c)
            return 2
        } else if (c in '!'..'/') {
            sbOut.append(1.toChar())
            sbOut.append((c.code - 33).toChar())
            return 2
        } else if (c in ':'..'@') {
            sbOut.append(1.toChar())
            sbOut.append((c.code - 58 + 15).toChar())
            return 2
        } else if (c in '['..'_') {
            sbOut.append(1.toChar())
            sbOut.append((c.code - 91 + 22).toChar())
            return 2
        } else if (c in '`'..'\u007f') {
            sbOut.append(2.toChar())
            sbOut.append((c.code - 96).toChar())
            return 2
        } else {
            // Above 0x7F, the fixed pair 1, 30 precedes the encoding of the code minus 128. For
            // example, 0xE9 becomes 1, 30, 2, 9 and returns 4, while codes of 256 or more recurse
            // again and add 2 values per level.
            sbOut.append("\u0001\u001e")
            var len = 2
            len += this.encodeChar((c.code - 128).toChar(), sbOut)
            return len
        }
    }

    fun finishEncoding(hCtx: fl.d_2, svalueIn: StringBuilder) {
        // Recomputes the codeword count through hCtx.d as a(ctx) does, then chooses an ending by
        // the leftover count (length mod 3) and the free space in hCtx.h.b.
        val unwritten = (svalueIn.length / 3) shl 1
        val svalueLen = svalueIn.length % 3
        val codeLen = hCtx.a() + unwritten
        hCtx.d(codeLen)
        val free = hCtx.h.b - codeLen
        // Two leftovers are padded with 0 into a full triplet costing 2 codewords, and 254 is
        // appended through e only if hCtx.c() reports more input.
        if (svalueLen == 2) {
            svalueIn.append(0.toChar())
            while (svalueIn.length >= 3) {
                writeTriplet(hCtx, svalueIn)
            }
            if (hCtx.c()) {
                hCtx.e(254.toChar())
            }
        } else if (free == 1 && svalueLen == 1) {
            while (svalueIn.length >= 3) {
                writeTriplet(hCtx, svalueIn)
            }
            if (hCtx.c()) {
                hCtx.e(254.toChar())
            }
            hCtx.f--
        } else {
            // Any other case must leave no remainder, so a single leftover with free space other
            // than 1 throws IllegalStateException.
            if (svalueLen != 0) {
                throw IllegalStateException("Unexpected case. Please report!")
            }
            while (svalueIn.length >= 3) {
                writeTriplet(hCtx, svalueIn)
            }
            // 254 is appended here when space remains or when more input follows.
            if (free > 0 || hCtx.c()) {
                hCtx.e(254.toChar())
            }
        }
        // hCtx.g is reset to 0 on every ending that does not throw.
        hCtx.g = 0
    }

    /**
     * e() returns 0, while a(ctx) compares against getEncodingMode(), which returns 1.
     */
    override fun e(): Int {
        return 0
    }

    fun getEncodingMode(): Int {
        return 1
    }

    /**
     * start() has no effect.
     */
    override fun start() {
    }
}
