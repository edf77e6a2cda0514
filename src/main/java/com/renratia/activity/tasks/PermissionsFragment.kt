/*
 * Runs a view-less permission check. On creation it reads the permissions the app requests and
 * records a status for each, then either tells the host it is done or asks the user. Results from
 * the permission dialog and the return from the system settings screen arrive as EventBus events.
 * These update the recorded statuses and pick the next step: ask again, send the user to app
 * settings, or complete. The host context must implement OnFragmentResultListener, and the
 * permissions list is the state all steps share.
 */
package com.renratia.activity.tasks

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.renratia.Logging
import com.renratia.R
import com.renratia.events.Events
import com.renratia.extensions.alertNeutral
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PermissionsFragment : Fragment() {

	/**
	 * Set only while attached, so onComplete does nothing once the fragment is detached.
	 */
	private var mListener: OnFragmentResultListener? = null
	/**
	 * Holds one entry per requested permission and is rebuilt by checkPermissions; a negative
	 * status means not granted.
	 */
	private val permissions = mutableListOf<PermissionInfo>()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// onAttach runs before onCreate, so the listener and event subscription exist before the
		// flow can show a dialog.
		runPermissionFlow()
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		// Returns null so the fragment has no view of its own and works only through dialogs.
		return null
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		// Throws on attach so a host that cannot receive completion fails at once.
		if (context !is OnFragmentResultListener) {
			throw RuntimeException("$context must implement OnFragmentInteractionListener")
		}
		mListener = context
		// The check avoids registering the same subscriber twice if the fragment is attached
		// again.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this)
		}
	}

	override fun onDetach() {
		Logging.log(TAG, "onDetach")
		super.onDetach()
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this)
		}
		mListener = null
	}

	private fun runPermissionFlow() {
		checkPermissions()
		Logging.log(TAG, "After checking permissions whe have: ${permissions.count { it.status < 0 }} ungranted permissions.")
		// PERMISSION_GRANTED is 0, while PERMISSION_DENIED (-1) and PERMISSION_PERMANENTLY_DENIED
		// (-666) are both negative, so both count as ungranted here.
		if (permissions.count { it.status < 0 } == 0) {
			onComplete()
			return
		}
		presentPermissionRequestForUser()
	}

	private fun checkPermissions() {
		// Cleared first so each pass reflects current system state, such as after the user returns
		// from settings.
		permissions.clear()
		try {
			val packageInfo = lifecycleActivity?.packageManager?.getPackageInfo(lifecycleActivity?.packageName, PackageManager.GET_PERMISSIONS)
			packageInfo?.requestedPermissions?.forEach { name ->
				if (dangerousPermissions.contains(name)) {
					permissions.add(PermissionInfo(name, ContextCompat.checkSelfPermission(lifecycleActivity!!, name), ActivityCompat.shouldShowRequestPermissionRationale(lifecycleActivity!!, name)))
				} else {
					permissions.add(PermissionInfo(name, PackageManager.PERMISSION_GRANTED))
				}
			}
		} catch (e: PackageManager.NameNotFoundException) {
			throw RuntimeException("Weird NameNotFoundException while checking permissions.", e)
		}
	}

	@Subscribe
	fun onActivityResult(event: Events.OnActivityResultEvent) {
		// Only the settings screen is started with this code for an activity result, so on return
		// the whole check runs again from scratch.
		if (PermissionsFragment.REQUEST_CODE == event.requestCode) {
			runPermissionFlow()
		}
	}

	@Subscribe
	fun onRequestPermissionsResult(event: Events.OnRequestPermissionsResultEvent) {
		Logging.log(TAG, "onRequestPermissionsResult")
		// grantResults is read at the same index as permissionNames; names not found in the list
		// are skipped by firstOrNull.
		event.permissionNames.forEachIndexed { index, name ->
			when (event.grantResults[index]) {
				PackageManager.PERMISSION_DENIED -> {
					// After a denial, a false rationale flag is taken to mean the system will no
					// longer show the dialog, so it is recorded as permanently denied.
					if (ActivityCompat.shouldShowRequestPermissionRationale(lifecycleActivity!!, name)) {
						permissions.firstOrNull { it.name == name }?.status = PackageManager.PERMISSION_DENIED
					} else {
						permissions.firstOrNull { it.name == name }?.status = PERMISSION_PERMANENTLY_DENIED
					}
				}
				else -> permissions.firstOrNull { it.name == name }?.status = PackageManager.PERMISSION_GRANTED
			}
		}
		// Ordinary denials take priority: with one denied and one permanently denied permission,
		// the user is asked again before being sent to settings.
		if (permissions.any { it.status == PackageManager.PERMISSION_DENIED }) {
			presentPermissionRequestForUser()
		} else if (permissions.any { it.status == PERMISSION_PERMANENTLY_DENIED }) {
			presentLinkToAppSettingsForUser()
		} else {
			onComplete()
		}
	}

	/**
	 * Informs the user, then submits the native permission dialog.
	 */
	private fun presentPermissionRequestForUser() {
		Logging.log(TAG, "presentPermissionRequestForUser")
		lifecycleActivity?.let { activity ->
			activity.alertNeutral(
					lifecycleActivity!!.getString(R.string.permissions_title),
					lifecycleActivity!!.getString(R.string.permissions_info_1).replace("[App Name]", lifecycleActivity!!.getString(R.string.app_name)),
					lifecycleActivity!!.getString(R.string.permissions_next),
					onConfirm = {
						// Request all of the resources in a batch.
						if (lifecycleActivity != null) {
							// The filter takes every negative status, so permanently denied
							// entries are included along with plain denials.
							ActivityCompat.requestPermissions(lifecycleActivity!!, permissions.filter { it.status < 0 }.map { it.name }.toTypedArray(), PermissionsFragment.REQUEST_CODE)
						}
					}
			)
		}
	}

	private fun presentLinkToAppSettingsForUser() {
		Logging.log(TAG, "presentLinkToAppSettingsForUser")
		lifecycleActivity?.let { activity ->
			activity.alertNeutral(
					lifecycleActivity!!.getString(R.string.permissions_title),
					lifecycleActivity!!.getString(R.string.permissions_info_2).replace("[App Name]", lifecycleActivity!!.getString(R.string.app_name)),
					lifecycleActivity!!.getString(R.string.permissions_app_settings),
					onConfirm = {
						// Opens the app's system settings; the return is handled in onActivityResult.
						lifecycleActivity?.startActivityForResult(Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", lifecycleActivity?.packageName, null)), PermissionsFragment.REQUEST_CODE)
					}
			)
		}
	}

	private fun onComplete() {
		Logging.log(TAG, "onFragmentComplete()")
		mListener?.onFragmentComplete(PermissionsComplete())
	}

	private data class PermissionInfo(val name: String, var status: Int, var shouldShowRationale: Boolean = false)

	companion object {

		private val TAG = PermissionsFragment::class.java.simpleName
		/**
		 * Shared by the permission request and the settings activity; their results arrive as
		 * different event types.
		 */
		private var REQUEST_CODE = 123
		/**
		 * Kept negative so status < 0 counts it, and distinct from PERMISSION_DENIED (-1).
		 */
		private var PERMISSION_PERMANENTLY_DENIED = -666
		/**
		 * Membership decides which requested permissions are checked with checkSelfPermission.
		 */
		val dangerousPermissions = listOf(
				"android.permission.READ_CALENDAR",
				"android.permission.WRITE_CALENDAR",
				"android.permission.CAMERA",
				"android.permission.READ_CONTACTS",
				"android.permission.WRITE_CONTACTS",
				"android.permission.ACCESS_FINE_LOCATION",
				"android.permission.ACCESS_COARSE_LOCATION",
				"android.permission.RECORD_AUDIO",
				"android.permission.READ_PHONE_STATE",
				"android.permission.CALL_PHONE",
				"android.permission.READ_CALL_LOG",
				"android.permission.WRITE_CALL_LOG",
				"com.android.voicemail.permission.ADD_VOICEMAIL",
				"android.permission.USE_SIP",
				"android.permission.PROCESS_OUTGOING_CALLS",
				"android.permission.BODY_SENSORS",
				"android.permission.SEND_SMS",
				"android.permission.RECEIVE_SMS",
				"android.permission.READ_SMS",
				"android.permission.RECEIVE_WAP_PUSH",
				"android.permission.RECEIVE_MMS",
				"android.permission.READ_EXTERNAL_STORAGE",
				"android.permission.WRITE_EXTERNAL_STORAGE"
		)

		fun newInstance(): PermissionsFragment {
			val fragment = PermissionsFragment()
			val args = Bundle()
			fragment.arguments = args
			return fragment
		}

	}

}
