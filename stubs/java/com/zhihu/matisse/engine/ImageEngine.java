// Stand-in for Matisse's ImageEngine (com.zhihu.matisse image picker): the type imageEngine takes.
// The system's picker draws its own thumbnails, so it has no members here.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
