/*
 * Wraps one MediaRecorder. start(name) builds it and starts it on the named AMR file, pause()
 * pauses it, the no-argument start() resumes it, and stop() releases it so the next start(name)
 * builds a new one. getAmplitude scales the recorder's peak reading, and getAmplitudeEMA smooths
 * that reading through mEMA, which resets on each successful start. If start ends with an empty
 * file or an unexpected runtime error, it shows a dialog on how to grant recording permission and
 * throws.
 */
package com.telrazo.ixlebex.group.frg;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.os.Environment;
import android.widget.Toast;

import com.telrazo.ixlebex.dialog.OneBtnDialog;
import com.telrazo.ixlebex.utl.ToastUtl;

import java.io.File;
import java.io.IOException;

/**
 * Records microphone audio as AMR into the "ixlebex" folder on external storage and reports the
 * current input level. Holds at most one MediaRecorder.
 */
public class SoundMeter {
    private MediaRecorder mRecorder = null;
    private static final double EMA_FILTER = 0.6;
    private double mEMA = 0.0;
    private Context context;

    public SoundMeter(Context context) {
        this.context = context;
    }

    public void start(String name) {
        // Without mounted external storage it only shows a toast and returns, so no recorder
        // exists and getAmplitude reports 0.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtl.showToast("SD卡不存在或已被移除", context, Toast.LENGTH_SHORT);
			return;
        }
		// While a recorder is assigned, further calls are ignored, so stop() must clear it first.
		if (mRecorder == null) {
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

			String path = Environment.getExternalStorageDirectory() + "/ixlebex/";
			File file1 = new File(path);
			if (!file1.exists()) {
				file1.mkdir();
			}

			String fileName = path + name;
			final File file = new File(fileName);
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			mRecorder.setOutputFile(Environment.getExternalStorageDirectory() + "/ixlebex/" + name);

			try {
				mRecorder.prepare();
				mRecorder.start();
				mEMA = 0.0;
			} catch (IllegalStateException e) {
				System.out.print(e.getMessage());
			} catch (IOException e) {
				System.out.print(e.getMessage());
			} catch (SecurityException e) {
				ToastUtl.showToast(e.toString(), context, Toast.LENGTH_SHORT);
			} catch (RuntimeException e) {
				final OneBtnDialog mDialog = new OneBtnDialog(context);
				mDialog.setTitle("开启录音权限");
				mDialog.setMessage("检测到录音失败，请尝试以下路径开启录音权限：\n安全中心→授权管理→应用权限管理→应用管理→司机宝→录音→允许；或者\n360卫士→防隐私泄露→软件隐私权限管理→按软件查看→司机宝→使用话筒录音/通话录音→允许；或者\n360卫士→安全防护→隐私行为监控→软件隐私权限管理→司机宝→使用话筒录音/通话录音→允许。");
				mDialog.setPositiveBtn("我知道了", new OneBtnDialog.OnOneBtnClickLisenner() {
					
					@Override
					public void OnBtnClick(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
				mDialog.show();
				throw e;
			}
			
			// An empty output file means recording was silently blocked (e.g. by a permission manager)
			if (!file.exists() || file.length() <= 0) {
				final OneBtnDialog mDialog = new OneBtnDialog(context);
				mDialog.setTitle("开启录音权限");
				mDialog.setMessage("检测到录音失败，请尝试以下路径开启录音权限：\n安全中心→授权管理→应用权限管理→应用管理→司机宝→录音→允许；或者\n360卫士→防隐私泄露→软件隐私权限管理→按软件查看→司机宝→使用话筒录音/通话录音→允许；或者\n360卫士→安全防护→隐私行为监控→软件隐私权限管理→司机宝→使用话筒录音/通话录音→允许。");
				mDialog.setPositiveBtn("我知道了", new OneBtnDialog.OnOneBtnClickLisenner() {
					
					@Override
					public void OnBtnClick(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
				mDialog.show();
				// Both failure paths leave mRecorder assigned, so start(name) does nothing until
				// stop() releases it.
				throw new RuntimeException();
			}
        }
    }

    public void stop() {
        if (mRecorder != null) {
			try {
				// MediaRecorder.stop() throws when no valid audio was captured, but the finally
				// block still releases and clears the recorder.
				mRecorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mRecorder.release();
				mRecorder = null;
			}
            
        }
    }

    public void pause() {
        if (mRecorder != null) {
            mRecorder.pause();
        }
    }

    public void start() {
        if (mRecorder != null) {
            mRecorder.resume();
        }
    }

    /**
     * getMaxAmplitude returns the peak since the previous call, from 0 to 32767, so the result
     * runs up to about 12.1; a peak of 5400 gives 2.0.
     */
    public double getAmplitude() {
        if (mRecorder != null)
            return (mRecorder.getMaxAmplitude() / 2700.0);
        else
            return 0;

    }

    public double getAmplitudeEMA() {
        double amp = getAmplitude();
        // Example: starting from an mEMA of 0, two samples of 2.0 give 1.2 and then 0.6*2.0 +
        // 0.4*1.2 = 1.68.
        mEMA = EMA_FILTER * amp + (1.0 - EMA_FILTER) * mEMA;
        return mEMA;
    }
}
