/*
 * Declares the single package-private callback through which the instalment slider reports the
 * amount for the current selection.
 */
package bralanor.presentation.royalentry;

interface MultipleInstalmentSliderListener {
    void onSliderValueSet(int value);
}
