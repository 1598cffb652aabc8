package com.garsaren.client.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsaren.client.R;

public class CustomDialog extends Dialog
{

	public CustomDialog(Context context)
	{
		super(context);
	}

	public CustomDialog(Context context, int theme)
	{
		super(context, theme);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder
	{
		private Context context;
		private String message;
		private String title;
		private String positiveButtonText;
		private String negativeButtonText;
		private View contentView;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private CustomDialog dialog;
		private int btnPanelVisibility = View.VISIBLE;
		private int textUnit = TypedValue.COMPLEX_UNIT_SP;
		private float titleSize = 18;

		public Builder(Context context)
		{
			this.context = context;
		}
		
		/**
		 * Each call builds a new dialog, and the builder's dismiss() acts only on the last one
		 * built.
		 */
		public CustomDialog create()
		{
			final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialog = new CustomDialog(context, R.style.Dialog);

			View layout = inflater.inflate(R.layout.dialog_update, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the dialog title
			TextView title = (TextView) layout.findViewById(R.id.title); 
			// A null title shows an empty title.
			title.setText(this.title);
			title.setTextSize(textUnit, titleSize);
			// set the confirm button
			Button positiveButton = (Button) layout.findViewById(R.id.positiveButton);
			// Without text the button is hidden. With text but no listener, the button is shown
			// but does nothing when tapped, and the dialog stays open.
			if (positiveButtonText != null)
			{
				positiveButton.setText(positiveButtonText);
				if (positiveButtonClickListener != null)
				{
					positiveButton.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// The listener runs before the dialog closes.
							positiveButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
							dismiss();
						}
					});
				}
			}
			else
			{
				// if no confirm button just set the visibility to GONE
				positiveButton.setVisibility(View.GONE);
			}
			// set the cancel button
			Button negativeButton = (Button) layout.findViewById(R.id.negativeButton);
			// Same rules as the positive button: no text hides it, and no listener leaves it
			// inert.
			if (negativeButtonText != null)
			{
				negativeButton.setText(negativeButtonText);
				if (negativeButtonClickListener != null)
				{
					negativeButton
							.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									negativeButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
									dismiss();
								}
							});
				}
			}
			else
			{
				// if no cancel button just set the visibility to GONE
				negativeButton.setVisibility(View.GONE);
			}

			// set the content message
			if (message != null)
			{
				((TextView) layout.findViewById(R.id.message)).setText(message);
			}
			else if (contentView != null)
			{
				// if no message set
				// add the contentView to the dialog body
				((LinearLayout) layout.findViewById(R.id.viewPanel))
						.removeAllViews();
				((LinearLayout) layout.findViewById(R.id.viewPanel))
						.addView(contentView, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			((LinearLayout) layout.findViewById(R.id.btnPanel)).setVisibility(btnPanelVisibility);
			// btnPanelVisibility applies to the whole button row, whatever the button texts are.
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * 消除dialog
		 */
		public void dismiss()
		{
			if(dialog != null)
			{
				dialog.dismiss();
			}
		}
		
		/**
		 * 设置按钮栏的可见性
		 * @param visibility
		 * @return
		 */
		public Builder setBtnVisibility(int visibility)
		{
			this.btnPanelVisibility = visibility;
			return this;
		}

		/**
		 * Set the Dialog message from String
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(String message)
		{
			this.message = message;
			return this;
		}

		/**
		 * Set the Dialog message from resource
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(int message)
		{
			// The cast needs a plain string resource. A styled one returns a non-String
			// CharSequence and throws ClassCastException.
			this.message = (String) context.getText(message);
			return this;
		}

		/**
		 * Set the Dialog title from resource
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(int title)
		{
			// Same rule as setMessage(int): styled text fails the String cast.
			this.title = (String) context.getText(title);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(String title)
		{
			this.title = title;
			return this;
		}

		/**
		 * unit is a TypedValue unit constant. The default is 18 sp.
		 */
		public Builder setTitleSize(int unit, float size)
		{
			this.textUnit = unit;
			this.titleSize = size;
			return this;
		}
		
		/**
		 * Used only when no message is set, because a message takes precedence in create().
		 */
		public Builder setContentView(View v)
		{
			this.contentView = v;
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 * 
		 * @param positiveButtonText
		 * @return
		 */
		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener)
		{
			// Same cast rule: the resource must be plain, unstyled text.
			this.positiveButtonText = (String) context.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener)
		{
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button resource and it's listener
		 * 
		 * @param negativeButtonText
		 * @return
		 */
		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener)
		{
			this.negativeButtonText = (String) context.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener)
		{
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

	}
}
