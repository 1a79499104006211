package com.daltevik.pdfsign

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import app.image.BitmapUtils
import com.daltevik.fastsign.R
import com.daltevik.pdfsign.editor.SignaturePadView
import com.daltevik.pdfsign.util.StorageUtils
import ui.binding.SignatureDrawMainBinding
import java.io.File

/**
 * Screen for drawing a new signature. Saving writes the strokes as a PNG into the signatures
 * folder, where the signature popup lists them, and returns RESULT_OK with the file's path under
 * EXTRA_SIGNATURE_PATH, so the caller can place the new signature at once.
 */
class SignatureDrawActivity : AppCompatActivity() {

    private lateinit var binding: SignatureDrawMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView<SignatureDrawMainBinding>(this, R.layout.signature_draw_main)

        binding.closeButton.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        binding.clearButton.setOnClickListener { binding.signaturePad.clear() }
        binding.saveButton.setOnClickListener { saveSignature() }
        binding.saveButton.isEnabled = false
        binding.signaturePad.strokesListener = object : SignaturePadView.OnStrokesChangedListener {
            override fun onStrokesChanged(hasStrokes: Boolean) {
                binding.saveButton.isEnabled = hasStrokes
            }
        }
    }

    private fun saveSignature() {
        val signature: Bitmap = binding.signaturePad.getSignatureBitmap() ?: return
        binding.saveButton.isEnabled = false
        val file = File(
            StorageUtils.getSignaturesFolderPath(this),
            "signature_" + System.currentTimeMillis() + StorageUtils.DEFAULT_IMAGE_EXTENSION
        )
        BitmapUtils.saveImageToPngFileAsync(signature, file.absolutePath, object : StorageUtils.SaveCallback {
            override fun onSaveResult(success: Boolean, resultFile: File?) {
                if (success && resultFile != null) {
                    val result = Intent()
                    result.putExtra(EXTRA_SIGNATURE_PATH, resultFile.absolutePath)
                    setResult(Activity.RESULT_OK, result)
                    finish()
                } else {
                    binding.saveButton.isEnabled = true
                    Toast.makeText(this@SignatureDrawActivity, R.string.issue_happend_explanation, Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    override fun finish() {
        super.finish()
        // Opened without an animation by the signature popup, and closed the same way.
        overridePendingTransition(0, 0)
    }

    companion object {
        /** Result extra: absolute path of the saved signature PNG. */
        const val EXTRA_SIGNATURE_PATH = "signature_path"
    }
}
