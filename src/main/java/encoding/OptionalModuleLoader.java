/*
 * Builds a loader for one named optional module. The constructor records the app's package name
 * and signature from the Context, keeps the given options and factory, and runs
 * ModuleSetup.ensureInitialized. It then schedules two tasks on the TaskScheduler instance and
 * keeps their handles in moduleTask and fallbackOptions. Last, it looks moduleName up in
 * OPTIONAL_MODULES to set dynamiteId.
 */
package encoding;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.gms.dynamite.DynamiteModule;

import java.util.HashMap;

import u3.OptionsCallable;

/**
 * Holds the state for loading an optional module and looks up its Dynamite module when the module is known.
 */
public final class OptionalModuleLoader {
  /**
   * Maps optional module names to the Dynamite module names they are loaded from.
   */
  public static final ModuleNameMap OPTIONAL_MODULES;

  static {
    Object[] modulesArray = new Object[]{"optional-module-barcode",
        "com.google.android.gms.vision.barcode"};
    OPTIONAL_MODULES = new ModuleNameMap(modulesArray);
  }

  public final i7.LoaderOptions options;

  public final c4.DetectionTask moduleTask;

  public final c4.DetectionTask fallbackOptions;

  public final DetectorFactory moduleFactory;

  public final String additionalModule;

  public final String packageName;

  public final String appSignature;

  public final HashMap listeners = new HashMap<>();

  public final int dynamiteId;

  @Nullable
  public static BarcodeDetectorImpl instance;

  public OptionalModuleLoader(Context context, i7.LoaderOptions options, DetectorOptions moduleFactory, String moduleName) {
    new HashMap<>();
    this.packageName = context.getPackageName();
    this.appSignature = i7.AppInfo.getSignature(context);
    this.options = options;
    this.moduleFactory = moduleFactory;
    ModuleSetup.ensureInitialized();
    this.additionalModule = moduleName;
    i7.TaskScheduler loader = i7.TaskScheduler.getInstance();
    // The listener receives this loader while it is still being built; moduleTask, fallbackOptions
    // and dynamiteId are assigned only after this point.
    ModuleListener listener = new ModuleListener(this);
    this.moduleTask = loader.schedule(listener);
    i7.TaskScheduler fallbackLoader = i7.TaskScheduler.getInstance();
    OptionsCallable fallbackSupplier = new OptionsCallable(options, 1);
    this.fallbackOptions = fallbackLoader.schedule(fallbackSupplier);
    ModuleNameMap knownOptions = OPTIONAL_MODULES;
    // dynamiteId is -1 when moduleName is not a key of OPTIONAL_MODULES; for a key such as
    // optional-module-barcode, the mapped name is passed to DynamiteModule.d and its result is
    // kept.
    this.dynamiteId = knownOptions.containsKey(moduleName)
        ? DynamiteModule.d(context, (String) knownOptions.get(moduleName), false) : -1;
  }
}
