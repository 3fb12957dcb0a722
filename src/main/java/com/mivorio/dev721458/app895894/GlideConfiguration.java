package com.mivorio.dev721458.app895894;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;

public class GlideConfiguration implements a {
	@Override
	public void a(final f_2 builder) {
		// Glide will prefer ARGB_8888, keeping full alpha and colour at four bytes per pixel.
		builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
	}
}
