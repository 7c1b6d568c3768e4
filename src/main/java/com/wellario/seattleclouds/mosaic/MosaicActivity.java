package com.wellario.seattleclouds.mosaic;

public class MosaicActivity extends android.app.Activity {
}
