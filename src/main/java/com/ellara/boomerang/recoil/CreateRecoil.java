/*
 * Builds a back-and-forth video from a recorded clip by chaining FFmpeg commands and then joining
 * the pieces with mp4parser. run() starts the chain, and each command reports back to onSuccess.
 * onSuccess reads previousStep to learn which command just finished, queues the next one and
 * advances previousStep. The audio steps run only when hasAudio is set and the keep_audio
 * preference is on; otherwise run() jumps straight to reversing. The last step writes five
 * alternating forward and reversed clips into one MP4 and gives its path to the
 * VideoProcessListener, while onFailure passes errors to it.
 */
package com.ellara.boomerang.recoil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.coremedia.iso.boxes.Container;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.ellara.boomerang.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.LinkedList;

import timber.log.Timber;

/**
 * this class is responsible of making the final recoilVideo
 * it takes input to the video file saved as 2 sec video and apply
 * some FFmpeg command to get final video
 */

public final class CreateRecoil extends ExecuteBinaryResponseHandler implements Runnable {

    /**
     * Step codes stored in previousStep; each names the command that has just completed, not the
     * one about to run.
     */
    private static final int EXTRACT_AUDIO = 1000;
    private static final int ADD_AUDIO = 1001;
    private static final int REVERSE_VIDEO = 1002;
    private static final int SCALE_ORIGINAL_VIDEO = 1003;
    private static final int SCALE_REVERSED_VIDEO = 1004;
    private static final int CONCATENATE_VIDEOS = 1005;
    private static final int EXTRACT_REVERSED_AUDIO = 1006;
    /**
     * Starts at EXTRACT_AUDIO so that the first FFmpeg success in run()'s audio branch is read as
     * the audio extraction finishing.
     */
    private int previousStep = EXTRACT_AUDIO;
    private FFmpeg ffmpeg;
    private String recoiledVidLocation;
    private String originalVideoLocation;
    private String filteredVideoLocation;
    private String filteredVideoWithAudioLocation;
    private String reversedVidLocation;
    private String extractedAudio;
    private String filteredScaledVideoLocation;
    private String reversedScaledVidLocation;
    private VideoProcessListener processListener;
    private int vidWidth;
    private int vidHeight;
    private SharedPreferences preferences;
    private boolean hasAudio = true;
    private File cacheDirectory;

    /**
     * Intermediate files use fixed names in the app cache directory, so each run overwrites the
     * previous run's files; originalVideoLocation is the same cache file that Model records into.
     */
    public CreateRecoil(Context context, VideoProcessListener processListener) {
        this.ffmpeg = FFmpeg.getInstance(context);
        this.cacheDirectory = context.getCacheDir();
        filteredVideoLocation = cacheDirectory +File.separator+ "filtered_vid.mp4";
        filteredVideoWithAudioLocation = cacheDirectory +File.separator+"filtered_vidA.mp4";
        originalVideoLocation = cacheDirectory +File.separator+"temp2SecVideo.mp4";
        this.processListener = processListener;
        // The preferences are read again at every step rather than cached, so each step sees the
        // current keep_audio value.
        preferences = context.getSharedPreferences("saved_options", Context.MODE_PRIVATE);
    }

    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    /**
     * Replaces the default cache path; it must be called before run() because the mux, reverse and
     * scale steps read it.
     */
    public void setFilteredVideoLocation(String filteredVideoLocation) {
        this.filteredVideoLocation = filteredVideoLocation;
    }

    /**
     * Both scale steps pass these as -s WIDTHxHEIGHT, so 720 and 1280 give -s 720x1280; both stay
     * 0 until this is called.
     */
    public void setVideoDimensions(int vidWidth, int vidHeight) {
        this.vidWidth = vidWidth;
        this.vidHeight = vidHeight;
    }

    @Override
    public void run() {
        // The listener hears about the start before any FFmpeg work, on whatever thread calls
        // run().
        processListener.onVideoProcessStarted();
        reversedVidLocation = new File(cacheDirectory ,"reversedVideo.mp4").toString();
        extractedAudio = new File(cacheDirectory ,"recoiledAudio.aac").toString();

        // The ADD_AUDIO and REVERSE_VIDEO steps pick their input with this same test, so the
        // audio-muxed file is read only when it was built here.
        if (hasAudio && preferences.getBoolean("keep_audio", false)) {
            // extract audio if hasAudio is true and keep audio is set preference
            String command = String.format(
                    "-y -i %s -ss 0 -t 2 -vn -c:a " +
                            "copy %s" ,
                    originalVideoLocation,extractedAudio);
            try {
                // Arguments are split on single spaces, so a path containing a space would be
                // broken into separate FFmpeg arguments; this instance receives the success and
                // failure callbacks.
                ffmpeg.execute(command.split(" "), this);
            } catch (FFmpegCommandAlreadyRunningException e) {
                // If FFmpeg is busy the chain never starts; only the stack trace is printed, after
                // the listener was already told the process started.
                e.printStackTrace();
            }
        } else {
            // Setting ADD_AUDIO and calling onSuccess directly makes the chain begin with the
            // reverse command, skipping extraction and muxing.
            previousStep = ADD_AUDIO;
            onSuccess("");
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onSuccess(String s) {
        try {
            switch (previousStep) {
                // -shortest ends the mux with the shorter stream, and aac_adtstoasc converts the
                // ADTS AAC from the .aac file into the form the MP4 container stores.
                case EXTRACT_AUDIO:
                    // add extracted audio to filtered video call code 1001 on success
                    String command = String.format("-y -i %s -i %s -codec copy -shortest -bsf:a aac_adtstoasc " +
                                    "%s" ,
                            filteredVideoLocation, extractedAudio, filteredVideoWithAudioLocation);
                    ffmpeg.execute(command.split(" "), this);
                    // previousStep is advanced only after execute returns; if execute throws,
                    // control jumps to the outer catch and the step stays unchanged.
                    previousStep = ADD_AUDIO;
                    break;
                case ADD_AUDIO:
                    // reverse filtered video with audio code 1002
                    String input;
                    if (hasAudio && preferences.getBoolean("keep_audio", false))
                        input = filteredVideoWithAudioLocation;
                    else input = filteredVideoLocation;

                    // The reverse and areverse filters reverse the frames and audio samples, which
                    // makes FFmpeg buffer the whole clip; ultrafast favors encoding speed over
                    // file size.
                    String reverseCommand = String.format(
                            "-y -i %s -vf reverse -preset ultrafast -af areverse " +
                                    "%s" ,
                            input,reversedVidLocation);
                    ffmpeg.execute(reverseCommand.split(" "), this);
                    previousStep = REVERSE_VIDEO;
                    break;
                case REVERSE_VIDEO:
                    // reverse video
                    Log.d("onSuccess", "REVERSE_VIDEO");
                    // scale filtered video with audio code 1003 successful
                    if (hasAudio && preferences.getBoolean("keep_audio", false))
                        input = filteredVideoWithAudioLocation;
                    else input = filteredVideoLocation;

                    // The forward clip is re-encoded at the target size, so both halves have
                    // matching dimensions before their tracks are appended.
                    filteredScaledVideoLocation = new File(cacheDirectory , "scaledVidO.mp4").toString();
                    String scaleOriginalCommand = String.format(
                            "-y -i %s -preset ultrafast " +
                                    "-s %dx%d " +
                                    "%s" ,
                            input,
                            vidWidth,
                            vidHeight,
                            filteredScaledVideoLocation);
                    ffmpeg.execute(scaleOriginalCommand.split(" "), this);
                    previousStep = SCALE_ORIGINAL_VIDEO;

                    break;
                case SCALE_ORIGINAL_VIDEO:
                    // scale reversed video code 1004 successful
                    Log.d("onSuccess", "SCALE_ORIGINAL_VIDEO");

                    // The input is the REVERSE_VIDEO output, which was made from the same forward
                    // input and so carries the same audio choice.
                    reversedScaledVidLocation = new File(cacheDirectory , "scaledVidR.mp4").toString();
                    String scaleReversedCommand = String.format(
                            "-y -i %s -preset ultrafast " +
                                    "-s %dx%d " +
                                    "%s" ,
                            reversedVidLocation,
                            vidWidth,
                            vidHeight,
                            reversedScaledVidLocation);
                    ffmpeg.execute(scaleReversedCommand.split(" "), this);
                    previousStep = SCALE_REVERSED_VIDEO;
                    break;
                case SCALE_REVERSED_VIDEO:
                    // concatenate scaled video code 1005 successful

                    // path fro the file to be created
                    recoiledVidLocation =Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator+"Recoil"+File.separator + Utils.generateFinalName();

                    // The output goes to a Recoil folder under the public Pictures directory;
                    // RandomAccessFile does not create folders, so a missing folder raises
                    // FileNotFoundException and ends the run in onFailure.
                    try {
                        Movie[] inMovies;
                        // reversed-original-reversed-original-reversed or original-reversed-original-reversed-original based on settings
                        if (preferences.getBoolean("sequence_rfrf", true)) {
                            // sequence_rfrf defaults to true, so with no saved choice the output
                            // begins and ends with the reversed clip; either order uses five
                            // clips, making the result five clip lengths long.
                            inMovies = new Movie[]{
                                    MovieCreator.build(reversedScaledVidLocation),
                                    MovieCreator.build(filteredScaledVideoLocation),
                                    MovieCreator.build(reversedScaledVidLocation),
                                    MovieCreator.build(filteredScaledVideoLocation),
                                    MovieCreator.build(reversedScaledVidLocation)
                            };
                        } else {
                            inMovies = new Movie[]{
                                    MovieCreator.build(filteredScaledVideoLocation),
                                    MovieCreator.build(reversedScaledVidLocation),
                                    MovieCreator.build(filteredScaledVideoLocation),
                                    MovieCreator.build(reversedScaledVidLocation),
                                    MovieCreator.build(filteredScaledVideoLocation)
                            };
                        }

                        LinkedList<Track> videoTracks = new LinkedList<>();
                        LinkedList<Track> audioTracks = new LinkedList<>();
                        long[] audioDuration = {0};
                        long[] videoDuration = {0};
                        // Tracks are sorted by their MP4 handler type, soun for audio and vide for
                        // video; any other track type is dropped.
                        for (Movie m : inMovies) {
                            for (Track t : m.getTracks()) {
                                if (t.getHandler().equals("soun")) {
                                    for (long duration : t.getSampleDurations()) {
                                        audioDuration[0] += duration;
                                    }
                                    audioTracks.add(t);
                                } else if (t.getHandler().equals("vide")) {
                                    for (long duration : t.getSampleDurations()) {
                                        videoDuration[0] += duration;
                                    }
                                    videoTracks.add(t);
                                }
                            }
                        }

                        // the movie to be created
                        Movie result = new Movie();

                        // AppendTrack joins the collected tracks end to end in inMovies order,
                        // producing a single video track for the alternating sequence.
                        if (videoTracks.size() > 0) {
                            result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));

                        }
                        // The joined audio track is added only when the clips carried sound and
                        // keep_audio is on, with true as this check's default.
                        if (audioTracks.size() > 0 && preferences.getBoolean("keep_audio", true)) {
                            result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
                        }

                        // actual writing of file
                        Container out = new DefaultMp4Builder().build(result);

                        // Mode rw creates the file if it is absent, and the finally block closes
                        // the channel even if writing fails.
                        FileChannel fc = new RandomAccessFile(String.format(recoiledVidLocation), "rw").getChannel();
                        try {
                            out.writeContainer(fc);
                        } finally {
                            fc.close();
                        }

                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(new File("file://"+ Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)));
                        mediaScanIntent.setData(contentUri);

                        Timber.d("File Made");

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // Each handled exception reports through onFailure and breaks out, which
                        // leaves previousStep at SCALE_REVERSED_VIDEO, so no completion callback
                        // follows.
                        onFailure(e.toString());
                        break;
                    } catch (IOException e) {
                        e.printStackTrace();
                        onFailure(e.toString());
                        break;
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        onFailure(e.toString());
                        break;
                    }
                    // Reached only when the file was written, so the listener receives
                    // recoiledVidLocation of an existing file.
                    previousStep = CONCATENATE_VIDEOS;
                    // This recursive call runs the CONCATENATE_VIDEOS case on the same thread to
                    // report completion.
                    onSuccess("");
                    break;
                case CONCATENATE_VIDEOS:
                    // recoiledVidLocation is the path that was just written, passed to the
                    // listener on the thread that ran the concatenation.
                    processListener.onVideoProcessCompleted(recoiledVidLocation);
                    Log.d("onSuccess", "CONCATENATE_VIDEOS");

                    break;
                case EXTRACT_REVERSED_AUDIO:
                    // extract reversed audio successful
                    processListener.onVideoProcessCompleted(recoiledVidLocation);
                    Log.d("onSuccess", "EXTRACT_REVERSED_AUDIO");
                    break;
            }
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgress(String s) {
    }

    @Override
    public void onFailure(String s) {
        Log.d("onProgress", s);
        processListener.onVideoProcessFailure(s);
    }

    @Override
    public void onStart() {
        Log.d("onStart", "");

    }

    @Override
    public void onFinish() {
        Log.d("onStart", "");
    }

    /**
     * Implemented by the caller: started fires at the beginning of run(), completed carries the
     * output file path, and failure carries an FFmpeg message or exception text.
     */
    public interface VideoProcessListener {
        void onVideoProcessStarted();

        void onVideoProcessCompleted(String recoiledVideoLocation);

        void onVideoProcessFailure(String message);

    }
}
