/*
 * Stateless helpers for React Native style and view plumbing: they parse font weights, styles and
 * feature names, build typefaces, blend colours in linear light, and find surface ids, UI managers
 * and event dispatchers for a view or context. getEventDispatcherForTag falls back on getUIManager
 * when the context is not bridgeless, and getSurfaceIdForView ends in getSurfaceId. The parsers
 * return UNSET (-1) for any input they don't recognise. The same object also acts as a DataEncoder
 * that writes a ByteBuffer to a file, and as a ValueSupplier that returns the current flag value.
 */
package app.support

import android.content.Context
import android.content.ContextWrapper
import android.content.res.AssetManager
import android.graphics.Typeface
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.View
import buffers.BufferFileWriter
import com.facebook.react.bridge.JSIModuleType
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactNoCrashSoftException
import com.facebook.react.bridge.ReactSoftExceptionLogger
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.UIManager
import com.facebook.react.uimanager.UIManagerModule
import encoding.DataEncoder
import encoding.EncodeOptions
import events.EventDispatcher
import events.EventDispatcherProvider
import flags.FlagHolder
import flags.FlagValues
import fonts.FontManager
import fonts.FontSpec
import numeric.MathUtil
import reacttags.ReactTagHelper
import suppliers.SupplierRegistry
import suppliers.ValueSupplier
import app.react.view.FabricRootView
import app.react.view.LayoutNode
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.util.ArrayList

object ReactStyleUtils: DataEncoder, ValueSupplier {
    private const val ROOT_TAG = 0

    /** React uses -1 to represent unset values.  */
    private const val UNSET = -1
    /**
     * Standard sRGB decoding curve: it is linear near black and a 2.4 power curve above the
     * 0.04045 threshold. For example, 0.5 decodes to about 0.214.
     */
    private fun srgbToLinear(component: Float): Float {
        return if (component <= 0.04045f) component / 12.92f else Math.pow(
            ((component + 0.055f) / 1.055f).toDouble(), 2.4000000953674316
        ).toFloat()
    }

    /**
     * Inverse of srgbToLinear's curve, which takes a linear intensity back to an sRGB component in
     * the range 0 to 1.
     */
    private fun linearToSrgb(intensity: Float): kotlin.Float {
        return if (intensity <= 0.0031308f) intensity * 12.92f else (1.055f * Math.pow(
            intensity.toDouble(),
            0.4166666567325592
        ) - 0.054999999701976776f).toFloat()
    }

    /**
     * With no family, the style is applied to src, or to the default typeface when src is null.
     * With a family, lookup goes to the shared FontManager together with the asset manager.
     */
    fun createTypeface(src: Typeface?, weight: Int, style: Int, family: String?, assetManager: AssetManager?): Typeface {
        val fontSpec = FontSpec(weight, style)
        if (family == null) {
            var typeface = src
            if (src == null) {
                typeface = Typeface.DEFAULT
            }
            // Before Android P, Typeface.create can't take a numeric weight, so the weight is
            // reduced to bold or not bold. For example, weight 600 with italic gives ITALIC, and
            // 700 with italic gives BOLD_ITALIC.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                var preStyle = Typeface.NORMAL
                if (fontSpec.weight < 700) {
                    if (fontSpec.italic) {
                        preStyle = Typeface.ITALIC
                    }
                } else {
                    preStyle = if (fontSpec.italic) {
                        Typeface.BOLD_ITALIC
                    } else {
                        Typeface.BOLD
                    }
                }
                return Typeface.create(typeface, preStyle)
            } else {
                return Typeface.create(typeface, fontSpec.weight, fontSpec.italic)
            }
        } else {
            // The FontManager singleton is created lazily on the first call that names a family,
            // and every later call reuses it.
            if (FontManager.instance == null) {
                FontManager.instance = FontManager()
            }
            return FontManager.instance!!.getTypeface(family, fontSpec, assetManager)
        }
    }

    /**
     * Blends two ARGB colours channel by channel. The RGB channels are mixed in linear light and
     * then converted back to sRGB, so mid-blends don't come out darker than a plain sRGB average.
     */
    fun blendColors(color1: Int, ratio: Float, color2: Int): Int {
        // Equal colours are returned untouched, which also skips any rounding drift from the
        // conversion round trip.
        if (color1 == color2) {
            return color1
        }
        // Each channel is shifted out of the packed int and scaled to 0..1. For example, alpha
        // 0x80 in 0x80FF0000 becomes 128/255 ≈ 0.502.
        val xa = (color1 shr 24 and 0xff) / 255f
        val xr = srgbToLinear((color1 shr 16 and 0xff) / 255f)
        val xg = srgbToLinear((color1 shr 8 and 0xff) / 255f)
        val xb = srgbToLinear((color1 and 0xff) / 255f)
        val ya = (color2 shr 24 and 0xff) / 255f
        val yr = srgbToLinear((color2 shr 16 and 0xff) / 255f)
        val yg = srgbToLinear((color2 shr 8 and 0xff) / 255f)
        val yb = srgbToLinear((color2 and 0xff) / 255f)
        // All four channels go through MathUtil.interpolate in the same argument order, with ratio
        // choosing the point between the two colours.
        val a = MathUtil.interpolate(ya, xa, ratio, xa)
        val r = MathUtil.interpolate(yr, xr, ratio, xr)
        val g = MathUtil.interpolate(yg, xg, ratio, xg)
        val b = MathUtil.interpolate(yb, xb, ratio, xb)
        val resultR = linearToSrgb(r)
        val resultG = linearToSrgb(g)
        val resultB = linearToSrgb(b)
        // Alpha is blended linearly, without the sRGB conversion
        return Math.round(a * 255f) shl 24 or
                (Math.round(resultR * 255f) shl 16) or
                (Math.round(resultG * 255f) shl 8) or
                Math.round(resultB * 255f)
    }

    /**
     * Returns null when no dispatcher can be found. Every such case is reported as a soft
     * exception, so a UI-manager failure can be logged twice.
     */
    fun getEventDispatcherForTag(context: ReactContext, reactTag: Int): EventDispatcher? {
        val uiManagerType: Int = ReactTagHelper.getUIManagerType(reactTag)
        var eventDispatcher: EventDispatcher? = null
        // Bridgeless contexts supply the dispatcher directly, via the LayoutNode's own
        // reactContext when there is one. The cast throws if that context is not an
        // EventDispatcherProvider.
        if (context.isBridgeless()) {
            val ctx =
                (if (context is LayoutNode) context.reactContext else context) as EventDispatcherProvider
            eventDispatcher = ctx.getEventDispatcher()
        } else {
            // Passing false means that a context without an active instance still tries to look up
            // the UI manager.
            val uiManager = getUIManager(context, uiManagerType, false)
            if (uiManager == null) {
                ReactSoftExceptionLogger.logSoftException(
                    "cr.b0",
                    ReactNoCrashSoftException(
                        "Unable to find UIManager for UIManagerType " + uiManagerType))
            } else {
                eventDispatcher = uiManager.getEventDispatcher() as EventDispatcher?
                if (eventDispatcher == null) {
                    ReactSoftExceptionLogger.logSoftException(
                        "cr.b0",
                        IllegalStateException(
                            "Cannot get EventDispatcher for UIManagerType " + uiManagerType))
                }
            }
        }
        if (eventDispatcher == null) {
            ReactSoftExceptionLogger.logSoftException(
                "cr.b0",
                IllegalStateException(
                    "Cannot get EventDispatcher for reactTag " + reactTag))
        }
        return eventDispatcher
    }

    /**
     * Unwraps at most one ContextWrapper level. The final cast throws if neither the view's
     * context nor its base context is a ReactContext.
     */
    fun getReactContext(view: View): ReactContext {
        val context: Context? = view.getContext()
        return if (context !is ReactContext && context is ContextWrapper) {
            context.getBaseContext()
        } else {
            context
        } as ReactContext
    }

    /**
     * Only a LayoutNode carries a surface id; every other context, and null, gives -1.
     */
    fun getSurfaceId(context: Context?): Int {
        return if (context is LayoutNode) context.surfaceId else -1
    }

    /**
     * Returns -1 for a root view whose UI manager type is not 2, and for any view whose tag maps
     * to UI manager type 1. Otherwise the id comes from the view's context.
     */
    fun getSurfaceIdForView(view: View): Int {
        if (view is FabricRootView) {
            return if (view.getUIManagerType() == 2) {
                view.getRootViewTag()
            } else {
                -1
            }
        }
        val tag: Int = view.getId()
        if (ReactTagHelper.getUIManagerType(tag) == 1) {
            return -1
        }
        // A LayoutNode context is used as it is; any other ContextWrapper is unwrapped one level
        // before the lookup.
        var surfaceId =
            getSurfaceId(
                view.getContext()
                    .let { if (it !is LayoutNode && it is ContextWrapper) it.baseContext else it })
        // A -1 result here is logged as a soft exception but still returned to the caller.
        if (surfaceId == -1) {
            ReactSoftExceptionLogger.logSoftException(
                "cr.b0",
                IllegalStateException(
                    "Fabric View [$tag] does not have SurfaceId associated with it"))
        }
        return surfaceId
    }

    /**
     * Bridgeless contexts return the JSI UI manager or null. Contexts without a CatalystInstance
     * always return null. An inactive instance returns null only when
     * returnNullIfCatalystInstanceMissing is true and otherwise goes on with the lookup.
     */
    fun getUIManager(
        context: ReactContext, uiManagerType: Int, returnNullIfCatalystInstanceMissing: Boolean
    ): UIManager? {
        if (context.isBridgeless()) {
            val uiManager: UIManager? =
                context.getJSIModule(JSIModuleType.UIManager) as UIManager?
            if (uiManager == null) {
                ReactSoftExceptionLogger.logSoftException(
                    "cr.b0",
                    ReactNoCrashSoftException(
                        "Cannot get UIManager because the instance hasn't been initialized yet."))
                return null
            }
            return uiManager
        }
        if (!context.hasCatalystInstance()) {
            ReactSoftExceptionLogger.logSoftException(
                "cr.b0",
                ReactNoCrashSoftException(
                    "Cannot get UIManager because the context doesn't contain a CatalystInstance."))
            return null
        }
        if (!context.hasActiveReactInstance()) {
            ReactSoftExceptionLogger.logSoftException(
                "cr.b0",
                ReactNoCrashSoftException(
                    "Cannot get UIManager because the context doesn't contain an active CatalystInstance."))
            if (returnNullIfCatalystInstanceMissing) {
                return null
            }
        }
        val catalystInstance = context.getCatalystInstance()
        try {
            // Type 2 is looked up as a JSI module; every other type uses the UIManagerModule
            // native module.
            if (uiManagerType == 2) {
                val uiManager: UIManager? =
                    catalystInstance.getJSIModule(JSIModuleType.UIManager) as UIManager?
                return uiManager
            }
            return catalystInstance.getNativeModule(UIManagerModule::class.java)
        } catch (e: IllegalArgumentException) {
            ReactSoftExceptionLogger.logSoftException(
                "cr.b0",
                ReactNoCrashSoftException(
                    "Cannot get UIManager for UIManagerType: " + uiManagerType))
        }
        // Reached only after an IllegalArgumentException, so a failed type-2 lookup falls back to
        // the UIManagerModule.
        return catalystInstance.getNativeModule(UIManagerModule::class.java)
    }

    /**
     * Maps each recognised feature name to its quoted OpenType tag and joins them with commas. For
     * example, ["small-caps", "tabular-nums"] gives "'smcp', 'tnum'". Unrecognised names are
     * skipped, and a null or empty array gives null.
     */
    fun parseFontFeatures(features: ReadableArray?): String? {
        if (features == null || features.size() == 0) {
            return null
        }
        val effects: MutableList<String> = ArrayList()
        for (i in 0 until features.size()) {
            when (features.getString(i)) {
                "stylistic-one" -> effects.add("'ss01'")
                "stylistic-two" -> effects.add("'ss02'")
                "stylistic-three" -> effects.add("'ss03'")
                "stylistic-four" -> effects.add("'ss04'")
                "stylistic-five" -> effects.add("'ss05'")
                "stylistic-six" -> effects.add("'ss06'")
                "stylistic-seven" -> effects.add("'ss07'")
                "stylistic-eight" -> effects.add("'ss08'")
                "stylistic-nine" -> effects.add("'ss09'")
                "stylistic-ten" -> effects.add("'ss10'")
                "stylistic-eleven" -> effects.add("'ss11'")
                "stylistic-twelve" -> effects.add("'ss12'")
                "stylistic-thirteen" -> effects.add("'ss13'")
                "stylistic-fourteen" -> effects.add("'ss14'")
                "stylistic-fifteen" -> effects.add("'ss15'")
                "stylistic-sixteen" -> effects.add("'ss16'")
                "stylistic-seventeen" -> effects.add("'ss17'")
                "stylistic-eighteen" -> effects.add("'ss18'")
                "stylistic-nineteen" -> effects.add("'ss19'")
                "stylistic-twenty" -> effects.add("'ss20'")
                "small-caps" -> effects.add("'smcp'")
                "oldstyle-nums" -> effects.add("'onum'")
                "lining-nums" -> effects.add("'lnum'")
                "tabular-nums" -> effects.add("'tnum'")
                "proportional-nums" -> effects.add("'pnum'")
            }
        }
        return TextUtils.join(", ", effects)
    }

    /**
     * Matching is exact and case-sensitive, so "Italic" gives UNSET.
     */
    fun parseFontStyle(fontStyle: String?): Int {
        if (fontStyle != null) {
            if ("italic".equals(fontStyle)) {
                return Typeface.ITALIC
            } else if ("normal".equals(fontStyle)) {
                return Typeface.NORMAL
            }
        }
        return UNSET
    }

    /**
     * Accepts the keywords "normal" (400) and "bold" (700) plus the nine numeric strings from 100
     * to 900. Anything else, such as "bolder" or "450", gives UNSET.
     */
    fun parseFontWeight(fontWeightString: String?): Int {
        if (fontWeightString != null) {
            when (fontWeightString) {
                "normal", "400" -> return 400
                "100" -> return 100
                "200" -> return 200
                "300" -> return 300
                "500" -> return 500
                "600" -> return 600
                "700", "bold" -> return 700
                "800" -> return 800
                "900" -> return 900
            }
        }
        return UNSET
    }

    /**
     * Returns the current value of the FlagValues held by FlagHolder's supplier. The cast throws
     * if the supplier returns anything else.
     */
    override fun get(): Any?
    {
        val sources = SupplierRegistry.items
        return (FlagHolder.instance.supplier.get() as FlagValues).currentValue()
    }

    /**
     * Writes the whole buffer to the file and returns true. The options are ignored. Data that is
     * not a ByteBuffer throws at the cast.
     */
    override fun encode(data: Any, file: File, options: EncodeOptions?): Boolean {
        val byteBuffer = data as ByteBuffer
        var success = false
        try {
            BufferFileWriter.write(byteBuffer, file)
            success = true
        } catch (e: IOException) {
            if (Log.isLoggable("ByteBufferEncoder", 3)) {
                Log.d("ByteBufferEncoder", "Failed to write data", e)
            }
        }
        return success
    }


}
