// Stand-in for Matisse's GlideEngine (com.zhihu.matisse image picker; Glide is not used here).
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
}
