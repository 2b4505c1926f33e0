/*
 * Connects a Flutter method channel to three identity-verification activities. A Dart call selects
 * an intent builder, the intent is launched with request code 100, and onActivityResult turns the
 * returned extras into a JSON string that is sent back through the stored result. Every builder
 * starts from putCommonExtras, which carries the caller's tokens and the shared styling, and then
 * adds flags for its own screen. The activity reference is set while the plugin is attached to an
 * activity and cleared on detach, and calls that arrive without one are answered with
 * notImplemented.
 */
package ekyc.flutter

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import com.telviren.idg.sdk.activity.VnptIdentityActivity
import com.telviren.idg.sdk.activity.VnptOcrActivity
import com.telviren.idg.sdk.activity.VnptPortraitActivity
import com.telviren.idg.sdk.utils.SDKEnum.CameraTypeEnum
import com.telviren.idg.sdk.utils.SDKEnum.DocumentTypeEnum
import com.telviren.idg.sdk.utils.SDKEnum.LanguageEnum
import com.telviren.idg.sdk.utils.SDKEnum.ModeCheckLiveNessFace
import com.telviren.idg.sdk.utils.SDKEnum.ValidateDocumentType
import com.telviren.idg.sdk.utils.SDKEnum.VersionSDKEnum
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import org.json.JSONObject

class EkycPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, PluginRegistry.ActivityResultListener {
    private lateinit var channel: MethodChannel
    private var activity: Activity? = null
    /**
     * Overwritten by every onMethodCall, so onActivityResult answers whichever call arrived last.
     * As a lateinit property it must be assigned before a code-100 result arrives.
     */
    private lateinit var result: MethodChannel.Result

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // The channel name must match the one used on the Dart side.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter.sdk.ekyc/integrate")
        channel.setMethodCallHandler(this)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
        // Registering here lets onActivityResult receive the results of intents started from
        // onMethodCall.
        binding.addActivityResultListener(this)
    }

    /**
     * A configuration change detaches the old activity and reattaches the new one as a fresh
     * attach does, so calls start from the new activity and its binding delivers the results.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }

    override fun onReattachedToActivityForConfigChanges(activityPluginBinding: ActivityPluginBinding) {
        onAttachedToActivity(activityPluginBinding)
    }

    override fun onDetachedFromActivity() {
        activity = null
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Stored before the activity check, so the field always refers to the current call, even
        // when that call is answered at once with notImplemented.
        this.result = result
        // Arguments that are not a map become an empty JSON object, so the builders get blank
        // tokens instead of failing.
        val arguments = parseArguments(call)
        val activity = activity
        if (activity == null) {
            result.notImplemented()
            return
        }
        // All three flows share request code 100, which onActivityResult checks, so the returned
        // result does not show which flow produced it.
        when (call.method) {
            "startEkycFull" -> {
                activity.startActivityForResult(buildIdentityIntent(activity, arguments), 100)
            }
            "startEkycFace" -> {
                activity.startActivityForResult(buildPortraitIntent(activity, arguments), 100)
            }
            "startEkycOcr" -> {
                activity.startActivityForResult(buildOcrIntent(activity, arguments), 100)
            }
            else -> result.notImplemented()
        }
    }

    /**
     * Full flow: chip card capture plus face, with card liveness, face compare, masked-face checks
     * and video recording of both the document and the face.
     */
    private fun buildIdentityIntent(activity: Activity, arguments: JSONObject): Intent {
        val intent = Intent(activity, VnptIdentityActivity::class.java)
        putCommonExtras(activity, intent, arguments)

        intent.putExtra("LOGO", "ic_logo.png")
        intent.putExtra("DOCUMENT_TYPE", DocumentTypeEnum.IDENTITY_CARD_CHIP.value)
        intent.putExtra("IS_ENABLE_COMPARE", true)
        intent.putExtra("IS_CHECK_LIVENESS_CARD", true)
        intent.putExtra("CHECK_LIVENESS_FACE", ModeCheckLiveNessFace.iBETA.value)
        intent.putExtra("IS_CHECK_MASKED_FACE", true)
        intent.putExtra("IS_RECORD_VIDEO_DOCUMENT", true)
        intent.putExtra("IS_RECORD_VIDEO_FACE", true)
        intent.putExtra("VALIDATE_DOCUMENT_TYPE", ValidateDocumentType.Basic.value)
        intent.putExtra("IS_VALIDATE_POSTCODE", true)
        intent.putExtra("VERSION_SDK", VersionSDKEnum.ADVANCED.value)

        return intent
    }

    /**
     * Face-only flow: compare is switched off and no document type is passed.
     */
    private fun buildPortraitIntent(activity: Activity, arguments: JSONObject): Intent {
        val intent = Intent(activity, VnptPortraitActivity::class.java)
        putCommonExtras(activity, intent, arguments)

        intent.putExtra("LOGO", "ic_logo.png")
        intent.putExtra("VERSION_SDK", VersionSDKEnum.ADVANCED.value)
        intent.putExtra("IS_ENABLE_COMPARE", false)
        intent.putExtra("IS_CHECK_MASKED_FACE", true)
        intent.putExtra("CHECK_LIVENESS_FACE", ModeCheckLiveNessFace.iBETA.value)

        return intent
    }

    /**
     * Card capture only, with card liveness; no face settings are added.
     */
    private fun buildOcrIntent(activity: Activity, arguments: JSONObject): Intent {
        val intent = Intent(activity, VnptOcrActivity::class.java)
        putCommonExtras(activity, intent, arguments)

        intent.putExtra("DOCUMENT_TYPE", DocumentTypeEnum.IDENTITY_CARD_CHIP.value)
        intent.putExtra("LOGO", "ic_logo.png")
        intent.putExtra("IS_CHECK_LIVENESS_CARD", true)
        intent.putExtra("VALIDATE_DOCUMENT_TYPE", ValidateDocumentType.Basic.value)

        return intent
    }

    /**
     * The safe cast gives null for an absent or non-map argument, which falls back to an empty
     * map, and any exception from building the JSONObject is also caught and replaced by an empty
     * object. Example: {"access_token": "a"} gives an object with only that key, so TOKEN_ID and
     * TOKEN_KEY later become empty strings.
     */
    private fun parseArguments(call: MethodCall): JSONObject {
        return try {
            val raw = call.arguments as? Map<*, *>
            JSONObject(raw ?: emptyMap<String, Any>())
        } catch (e: Exception) {
            JSONObject(emptyMap<String, Any>())
        }
    }

    /**
     * Missing token keys are sent as empty strings rather than being left out. The intent passed
     * in is modified and returned as the same instance.
     */
    private fun putCommonExtras(activity: Activity, intent: Intent, arguments: JSONObject): Intent {
        intent.putExtra("ACCESS_TOKEN", if (arguments.has("access_token")) arguments.getString("access_token") else "")
        intent.putExtra("TOKEN_ID", if (arguments.has("token_id")) arguments.getString("token_id") else "")
        intent.putExtra("TOKEN_KEY", if (arguments.has("token_key")) arguments.getString("token_key") else "")
        intent.putExtra("CHALLENGE_CODE", "INNOVATIONCENTER")
        intent.putExtra("LANGUAGE_SDK", LanguageEnum.VIETNAMESE.value)
        intent.putExtra("IS_SHOW_TUTORIAL", true)
        intent.putExtra("IS_ENABLE_GOT_IT", true)
        intent.putExtra("TEXT_COLOR_CONTENT_MAIN", Color.WHITE)
        intent.putExtra("CONTENT_COLOR_HEADER_BAR", Color.WHITE)
        intent.putExtra("TINT_COLOR_BUTTON_CAPTURE", Color.WHITE)
        intent.putExtra("BACKGROUND_COLOR_HEADER_BAR", -0xedd0bf)
        intent.putExtra("BACKGROUND_COLOR_MAIN_SCREEN", -0xedd0bf)
        intent.putExtra("BACKGROUND_COLOR_CAPTURE_DOCUMENT_SCREEN", -0xedd0bf)
        intent.putExtra("BACKGROUND_COLOR_CAPTURE_FACE_SCREEN", -0xedd0bf)
        intent.putExtra("BACKGROUND_COLOR_LINE", -0x262627)
        intent.putExtra("BACKGROUND_COLOR_ACTIVE_BUTTON", -0xe7296a)
        intent.putExtra("TITLE_COLOR_ACTIVE_BUTTON", -0xebd8d0)
        intent.putExtra("EFFECT_COLOR_NOTICE_FACE", -0xe7296a)
        intent.putExtra("BACKGROUND_COLOR_BORDER_CAPTURE_FACE", Color.WHITE)
        intent.putExtra("BACKGROUND_COLOR_POPUP", Color.WHITE)
        intent.putExtra("TEXT_COLOR_CONTENT_POPUP", -0xebd8d0)
        intent.putExtra("WIDTH_LOGO", 50)
        intent.putExtra("HEIGHT_LOGO", 50)
        intent.putExtra("IS_HIDDEN_DIPLOMA_IBETA", true)
        intent.putExtra("LOGO_FACE_OVAL", "ic_logo.png")
        intent.putExtra("CAMERA_POSITION_FOR_PORTRAIT", CameraTypeEnum.FRONT.value)
        return intent
    }

    /**
     * Leaves absent extras out of the JSON, so the Dart side sees the key missing rather than
     * null.
     */
    private fun putIfNotNull(obj: JSONObject, key: String, value: String?) {
        if (value != null) {
            obj.put(key, value)
        }
    }

    /**
     * Returns true for code 100 whatever the outcome, which marks the result as handled here;
     * other codes are left to other listeners.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Several SDK keys are renamed on the way out, for example OCR_RESULT becomes
                // INFO_RESULT and LIVENESS_CARD_BACK_RESULT becomes LIVENESS_CARD_REAR_RESULT.
                val obj = JSONObject()
                putIfNotNull(obj, "INFO_RESULT", data.getStringExtra("OCR_RESULT"))
                putIfNotNull(obj, "LIVENESS_CARD_FRONT_RESULT", data.getStringExtra("LIVENESS_CARD_FRONT_RESULT"))
                putIfNotNull(obj, "LIVENESS_CARD_REAR_RESULT", data.getStringExtra("LIVENESS_CARD_BACK_RESULT"))
                putIfNotNull(obj, "COMPARE_RESULT", data.getStringExtra("COMPARE_FACE_RESULT"))
                putIfNotNull(obj, "LIVENESS_FACE_RESULT", data.getStringExtra("LIVENESS_FACE_RESULT"))
                putIfNotNull(obj, "MASKED_FACE_RESULT", data.getStringExtra("MASKED_FACE_RESULT"))
                putIfNotNull(obj, "VIDEO_RECORDING_OCR_PATH", data.getStringExtra("PATH_VIDEO_RECORD_DOCUMENT"))
                putIfNotNull(obj, "VIDEO_RECORDING_PATH", data.getStringExtra("PATH_VIDEO_RECORD_FACE"))
                // Sent as one JSON string that the Dart side has to decode; if the flow returned
                // none of these extras, the string is "{}".
                result.success(obj.toString())
            } else {
                // A cancelled screen or one that returned no data is answered with no results.
                result.success(JSONObject().toString())
            }
            return true
        }
        return false
    }
}
