package startup

import android.content.Context
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.ImageTranscoderType
import com.facebook.imagepipeline.core.MemoryChunkType

/**
 * Start-up set-up of the image library behind the app's image views (SimpleDraweeView).
 */
object ContextInitializer {
    /**
     * Initialises Fresco with a pipeline that decodes and transcodes images in Java, keeping pooled
     * memory in Java buffers, so no native library is needed.
     */
    fun init(context: Context) {
        // The application context keeps the library from holding a passed activity. The given
        // context is the fallback when it is null.
        val appContext = context.applicationContext ?: context
        val config = ImagePipelineConfig.newBuilder(appContext)
            .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
            .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
            .experiment().setNativeCodeDisabled(true)
            .build()
        // The null leaves the drawee settings at their defaults. False stops Fresco from loading
        // native code, matching the Java-only pipeline above.
        Fresco.initialize(appContext, config, null, false)
    }
}
