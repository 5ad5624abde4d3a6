/*
 * A dialog titled "DPE" that shows a bitmap in an image view. Builder.create inflates the layout,
 * makes a tap on the main view dismiss the dialog, and assigns the image view. For that reason,
 * setImage works only on dialogs obtained from create.
 */
package com.pelvenor.solvimo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.pelvenor.solvimo.model.Ad;

public class DPEDialog extends Dialog {

	private ImageView image;

	public DPEDialog(final Context pContext) {
		super(pContext);
	}

	/**
	 * image is null on a dialog built with the constructor alone; only create assigns it.
	 */
	public void setImage(final BitmapDrawable pDrawable) {
		this.image.setImageBitmap(pDrawable.getBitmap());
	}

	public static class Builder {
		private final Activity context;

		public Builder(final Activity context) {
			this.context = context;
		}

		public DPEDialog create(final Ad pAd) {
			final LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			final DPEDialog dialog = new DPEDialog(this.context);
			// The layout is inflated without a parent because setContentView attaches it.
			final View layout = inflater.inflate(R.layout.dialog_dpe, null);
			dialog.setTitle("DPE");

			layout.findViewById(R.id.dialog_dpe_main).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(final View v) {
							dialog.dismiss();

						}
					});

			dialog.image = (ImageView) layout
					.findViewById(R.id.dialog_dpe_imageview);

			dialog.setContentView(layout);
			return dialog;
		}
	}
}
