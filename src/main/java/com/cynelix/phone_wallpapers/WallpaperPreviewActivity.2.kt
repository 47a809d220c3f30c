package com.cynelix.phone_wallpapers

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.ImageView

import com.facebook.drawee.view.SimpleDraweeView
import com.wppiotrek.android.logic.viewfillers.ViewFillerCreatorWrapper
import com.wppiotrek.android.logic.viewfillers.ViewFillersWrapper
import com.wppiotrek.android.logic.viewfillers.VisibilityFiller
import com.wppiotrek.android.operators.fillers.ViewFillerCreator
import com.wppiotrek.operators.actions.Action
import com.wppiotrek.operators.actions.ParametrizedAction
import com.wppiotrek.operators.extractors.Extractor
import com.wppiotrek.operators.fillers.ViewFiller
import com.wppiotrek.operators.matchers.Matcher

fun SimpleDraweeView.fill(url: Uri) {
    setImageURI(url)
}

fun <P> text(resId: Int, extractor: (P) -> CharSequence): ViewFillerCreator<P, View> =
    ViewFillersWrapper.text(resId, object : Extractor<P, CharSequence> {
        override fun from(p: P) = extractor(p)
    })

/**
 * The hidden state is View.INVISIBLE rather than GONE, so the view keeps its space in the layout
 * while hidden.
 */
fun <P> visible(resId: Int, extractor: (P) -> Boolean): ViewFillerCreator<P, View> = ViewFillerCreatorWrapper<P, View>(
    resId, object : ViewFillerCreator<P, View> {
        override fun createViewFiller(view: View) =
            VisibilityFiller(view, object : Matcher<P> {
                override fun match(p: P) = extractor(p)
            }, View.INVISIBLE, View.VISIBLE)
    })

fun <P> image(resId: Int, extractor: (P) -> Uri): ViewFillerCreator<P, View> = ViewFillerCreatorWrapper<P, SimpleDraweeView>(
    resId, object : ViewFillerCreator<P, SimpleDraweeView> {
        override fun createViewFiller(image: SimpleDraweeView):  ViewFiller<P> = object : ViewFiller<P> {
            override fun fillValue(p: P) {
                // Scale type is set on every fill, just before the image is loaded.
                image.scaleType = ImageView.ScaleType.CENTER_CROP
                image.fill(extractor(p))
            }
        }
    })

fun <P> click(
    resId: Int, clickAction: ParametrizedAction<P>
): ViewFillerCreator<P, View> = ViewFillerCreatorWrapper<P, View>(resId, object : ViewFillerCreator<P, View> {
    override fun createViewFiller(view: View) = object : ViewFiller<P> {
        override fun fillValue(p: P) {
            // Each fill replaces the previous listener, so a click always acts on the value from
            // the most recent fill.
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    clickAction.execute(p)
                }
            })
        }
    }
})

fun <T> ParametrizedAction<T>.with(extractor: () -> T): Action = object : Action {
    override fun execute() {
        // The extractor runs on every execute, not when this Action is built, so each run uses the
        // current value.
        this@with.execute(extractor())
    }
}


fun Context.getResColor(colorId: Int) = resources.getColor(colorId)
