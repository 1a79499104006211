package testutil

import android.os.Looper
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Runs the main looper until [done] holds, letting background work (coroutines, executors) finish. */
fun waitUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Runs everything posted to the main looper so far.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        // Checked after done(), so a condition met right at the deadline still passes.
        assertTrue("timed out waiting", System.currentTimeMillis() < end)
        // A real pause gives background threads time to post their results.
        Thread.sleep(20)
    }
}

/** Writes a PDF with [pages] empty A4 pages, protected by [password] when one is given. */
fun makePdf(file: File, pages: Int = 1, password: String? = null): File {
    file.parentFile?.mkdirs()
    PDDocument().use { doc ->
        repeat(pages) { doc.addPage(PDPage(PDRectangle.A4)) }
        if (password != null) {
            // The same password serves as both owner and user password.
            val policy = StandardProtectionPolicy(password, password, AccessPermission())
            policy.encryptionKeyLength = 128
            doc.protect(policy)
        }
        doc.save(file)
    }
    return file
}
