/*
 * Reads the list of external modules from an asset file for the Sentry module loader and hands
 * parsing to the inherited parseStream. A missing asset is logged at INFO and any other I/O
 * failure at ERROR. In both cases the method returns an empty sorted map instead of throwing.
 */
package app.modules;

import android.content.Context;

import hub.Options;

import io.sentry.SentryLevel;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

import loaders.ModuleLoader;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public final class SentryExternalModules extends ModuleLoader
{
    public SentryExternalModules(final Context context, final Options options) {
        super(options);
        this.context = context;
    }

    @Override
    public final Map<String, String> loadModules() {
        final Map<String, String> modules = new TreeMap<>();

        // Try-with-resources closes the asset stream on both the return path and the exception
        // paths.
        try (final InputStream file = this.context.getAssets().open("sentry-external-modules.txt")) {
            return parseStream(file);
        } catch (FileNotFoundException e) {
            this.logger.log(SentryLevel.INFO, "%s file was not found.", "sentry-external-modules.txt");
        } catch (IOException e) {
            this.logger.log(SentryLevel.ERROR, "Error extracting modules.", e);
        }

        // Reached only after one of the caught exceptions, so the map is still empty here.
        return modules;
    }

    public final Context context;
}
