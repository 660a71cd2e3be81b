/*
 * Runs the camera screen as the view side of a presenter: it binds a fresh Item and ClickEvents to
 * the layout, shows the camera preview, plays the recording animations and routes to the filter,
 * trim and other pager screens. The isDeviceSupported and permissionsSatisfied flags come from the
 * fragment arguments. Permission callbacks and onResume update them, and both preview and gallery
 * check them. The Presenter and Item are rebuilt and rebound in onCreateView, onStart and
 * onResume, so each return to the screen starts from a new state. A tutorial overlay is shown from
 * a stored preference and hidden by a local broadcast.
 */
package com.ellara.boomerang.recoil;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.ellara.boomerang.MainActivity;
import com.ellara.boomerang.R;
import com.ellara.boomerang.databinding.FragmentRecoilBinding;
import com.ellara.boomerang.preview.filters.FiltersActivity;
import com.ellara.boomerang.trim.TrimActivity;
import com.ellara.boomerang.utils.PermissionsHelper;
import com.ellara.boomerang.utils.SharedPrefHelper;

import java.io.File;

import timber.log.Timber;

public class RecoilFragment extends Fragment implements Contract.View, PermissionsHelper.PermissionsListener,
        ViewPager.OnPageChangeListener {

    /**
     * Request code matched in onActivityResult so only the video chooser's result is handled
     * there.
     */
    private static final int REQUEST_TAKE_GALLERY_VIDEO = 1000;
    private Presenter presenter;
    private FragmentRecoilBinding mBinding;
    private Context ctx;

    private Animation logoAnim, dotAnim;
    private Item recoil;
    private PermissionsHelper permissionsHelper;
    /**
     * opened makes the FiltersActivity launch happen at most once per fragment instance.
     * canOpenGallery blocks a second chooser until onActivityResult runs.
     */
    private boolean opened = false,
            permissionsSatisfied = false,
            isDeviceSupported = false,
            exceptionThrown,
            canOpenGallery = true;

    public RecoilFragment() {
        // Required empty public constructor
    }

    /**
     * The flags go into the arguments Bundle, which the framework restores when it re-creates the
     * fragment, and onCreate reads them back under the same keys.
     */
    public static RecoilFragment newInstance(boolean isDeviceSupported, boolean permissionsSatisied) {
        RecoilFragment fragment = new RecoilFragment();
        Bundle args = new Bundle();
        args.putBoolean("device_supported", isDeviceSupported);
        args.putBoolean("permission_granted", permissionsSatisied);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both flags stay false, so preview and gallery only show the
        // unsupported-device toast.
        if (getArguments() != null) {
            isDeviceSupported = getArguments().getBoolean("device_supported");
            permissionsSatisfied = getArguments().getBoolean("permission_granted");
        }

        /** Tutorial Broadcasts **/
        LocalBroadcastManager broadcaster;
        // Registered in onCreate, before any view exists. The receiver touches mBinding, so a
        // broadcast before onCreateView would fail. It is unregistered when a pager drag starts
        // or, at the latest, in onDestroy.
        broadcaster = LocalBroadcastManager.getInstance(getActivity());
        broadcaster.registerReceiver(mTutorialReceiver, new IntentFilter("tutorial_broadcast"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_recoil, container, false);
        View rootview = mBinding.getRoot();

        // ctx is first set here, so the permission callbacks, tutorial setup and toasts that use
        // it depend on the view having been created.
        ctx = this.getActivity();
        presenter = new Presenter(this, ctx);
        recoil = new Item();

        mBinding.setItem(recoil);
        ClickEvents clickEvents = new ClickEvents(presenter);
        mBinding.setClick(clickEvents);

        // Attaches the permissions helper. onPreviewReady and openGallery call this again whenever
        // permissions are still missing.
        setupPermissions();

        logoAnim = AnimationUtils.loadAnimation(ctx, R.anim.rotate);
        dotAnim = AnimationUtils.loadAnimation(ctx, R.anim.blink);

        initTutorial();

        return rootview;
    }

    /**
     * Reads "is_tutorial" from the tutorial preferences, defaulting to false. When it is set, the
     * overlay text gets the bundled font and the overlay is shown. A tap on the overlay or on its
     * next button asks MainActivity to move its pager to page 2.
     */
    private void initTutorial() {
        boolean isTutorial = SharedPrefHelper.getBoolean(SharedPrefHelper.getTutorialPrefs(), "is_tutorial", false);
        if (isTutorial) {
            Typeface tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/Chalkduster.ttf");
            mBinding.tutorial.gtv.setTypeface(tf);
            mBinding.tutorial.gtv1.setTypeface(tf);
            mBinding.tutorial.gtv2.setTypeface(tf);
            mBinding.tutorial.gtv3.setTypeface(tf);

            mBinding.tutorial.ptv.setTypeface(tf);
            mBinding.tutorial.ptv1.setTypeface(tf);
            mBinding.tutorial.ptv2.setTypeface(tf);
            mBinding.tutorial.ptv3.setTypeface(tf);

            mBinding.tutorial.next.setTypeface(tf);

            mBinding.tutorial.tutorialLayout.setVisibility(View.VISIBLE);

            mBinding.tutorial.tutorialLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity) ctx).setPagerFragment(2);
                }
            });

            mBinding.tutorial.next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity) ctx).setPagerFragment(2);
                }
            });
        }
    }

    /**
     * Asks for camera, microphone and external storage together. The result arrives through
     * onPermissionsSatisfied or onPermissionsFailed.
     */
    private void setupPermissions() {
        permissionsHelper = PermissionsHelper.attach(this);
        permissionsHelper.setRequestedPermissions(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Flips isRecording. Starting hides the camera-switch button, spins the capture button and
     * blinks the dot, while stopping cancels only the dot's animation.
     */
    @Override
    public void toggleRecordingMessage() {
        if (recoil.isRecording.get()) {
            recoil.isRecording.set(false);
            mBinding.dot.getAnimation().cancel();
        } else {
            mBinding.changeCam.setVisibility(View.GONE);
            recoil.isRecording.set(true);
            mBinding.captureBtn.startAnimation(logoAnim);
            mBinding.dot.startAnimation(dotAnim);
        }
    }

    /**
     * Makes sure the Pictures/Recoil directory exists before anything is shown. removeAllViews
     * runs first so a new preview replaces the old one rather than stacking on top of it.
     */
    @Override
    public void onPreviewReady(final CameraPreview preview, int currentCamID) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Recoil");
        if (!dir.exists()) dir.mkdirs();
        if (isDeviceSupported) {
            if (permissionsSatisfied) {
                mBinding.cameraPreview.removeAllViews();
                mBinding.cameraPreview.addView(preview);
            } else {
                setupPermissions();
            }
        } else {
            Toast.makeText(ctx, "This device is not supported", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showProgressDialog(boolean recordingFlag) {
        if (!recordingFlag) {
            /** Opening the filters activity once, when the dialog is no longer shown **/
            Intent intent = new Intent(getActivity(), FiltersActivity.class);
            if (!opened) {
                opened = true;
                getActivity().finish();
                startActivity(intent);
            }
        }
    }

    @Override
    public void openGallery() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Recoil");
        if (!dir.exists()) dir.mkdirs();
        if (isDeviceSupported) {
            // The flag is cleared before launching, so a second tap while the chooser is pending
            // falls through to setupPermissions instead of opening another chooser.
            if (permissionsSatisfied && canOpenGallery) {
                canOpenGallery = false;
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                // Limits the picker to videos already on the device.
                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(Intent.createChooser(intent, "Select Video"), REQUEST_TAKE_GALLERY_VIDEO);
                getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else {
                setupPermissions();
            }
        } else {
            Toast.makeText(ctx, "This device is not supported", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Index 2 of MainActivity's pager, the same page the tutorial's taps move to.
     */
    @Override
    public void openProfile() {
        ((MainActivity) getActivity()).mViewPager.setCurrentItem(2);
    }

    @Override
    public void openNewsfeed() {
        ((MainActivity) getActivity()).mViewPager.setCurrentItem(0);
    }

    @Override
    public void setFlashStatus(String flashStatus) {
        // "torch" shows the flash-off icon and "off" shows the flash-on icon. Any other status
        // leaves the icon unchanged.
        if (flashStatus.equals("torch")) {
            mBinding.changeFlash.setImageResource(R.drawable.ic_flash_off);
        } else if (flashStatus.equals("off")) {
            mBinding.changeFlash.setImageResource(R.drawable.ic_flash_on);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.d("onResume");

        // When the helper reports that the OS is not M or higher, permissions count as granted
        // without any check.
        if (!PermissionsHelper.isMorHigher()) {
            permissionsSatisfied = true;
        }

        // Checks again on each resume until the check passes, so grants made while the fragment
        // was away are picked up.
        if (PermissionsHelper.isMorHigher() && !permissionsSatisfied) {
            if (permissionsHelper.checkPermissions()) {
                permissionsSatisfied = true;
            }
        }
        // A new Item starts with isRecording unset, so rebinding here resets the recording
        // indicator whenever the screen resumes.
        presenter = new Presenter(this, ctx);
        recoil = new Item();

        mBinding.setItem(recoil);
        ClickEvents clickEvents = new ClickEvents(presenter);
        mBinding.setClick(clickEvents);
    }

    @Override
    public void onStart() {
        super.onStart();
        Timber.d("onStart");

        presenter = new Presenter(this, ctx);
        recoil = new Item();

        mBinding.setItem(recoil);
        ClickEvents clickEvents = new ClickEvents(presenter);
        mBinding.setClick(clickEvents);
    }

    @Override
    public void onStop() {
        super.onStop();
        Timber.d("onStop");
        // onActivityStopped runs from both onPause and onStop, so a normal pause followed by a
        // stop calls it twice.
        presenter.onActivityStopped();
    }

    @Override
    public void onPause() {
        // Called before super.onPause so the presenter is stopped while the fragment is still in
        // its resumed state.
        presenter.onActivityStopped();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d("onDestroy");
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mTutorialReceiver);
    }


    @Override
    public void onPermissionsSatisfied() {
        permissionsSatisfied = true;
    }

    /**
     * Clears the flag, so the next preview or gallery attempt runs setupPermissions again.
     */
    @Override
    public void onPermissionsFailed(String[] permissions) {
        permissionsSatisfied = false;
        Toast.makeText(ctx, "Requires all permissions to be granted", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reset before the result code is checked, so cancelling the chooser also lets the gallery
        // open again.
        canOpenGallery = true;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TAKE_GALLERY_VIDEO:
                    Uri selectedVideoUri = data.getData();
                    selectedVideoUri.getPath();
                    String mimeType = ctx.getContentResolver().getType(selectedVideoUri);
                    Timber.d("MIME TYPE: %s", mimeType);
                    // For example, "video/mp4" passes and the URI is sent to TrimActivity under
                    // "path" before the host finishes, while "image/jpeg" only shows the toast. A
                    // null MIME type also gets the toast.
                    if (mimeType != null && mimeType.contains("video")) {
                        if (selectedVideoUri != null) {
                            Intent intent = new Intent(ctx, TrimActivity.class);
                            intent.putExtra("path", selectedVideoUri);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    } else {
                        Toast.makeText(ctx, "You can only select videos", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } else {
            // On a cancelled or failed pick, a new presenter replaces the one that onPause and
            // onStop stopped while the chooser covered the screen.
            presenter = new Presenter(this, ctx);
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisibility) {
        super.setMenuVisibility(menuVisibility);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // After the first swipe the tutorial receiver stays unregistered for the life of this
        // fragment.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) { //scroll started
            if (mTutorialReceiver != null)
                LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mTutorialReceiver);
        }
    }

   /** Local Broadcast Listener that hides the tutorial overlay **/
    private BroadcastReceiver mTutorialReceiver = new BroadcastReceiver() {
        // Delivered on the main thread by LocalBroadcastManager, so touching the binding here is
        // done on the UI thread.
        @Override
        public void onReceive(Context context, Intent intent) {
            mBinding.tutorial.tutorialLayout.setVisibility(View.GONE);
        }
    };

}
