package com.syvitro.hideallstuff.easily.allinonevault.hideit.picture;

import com.syvitro.hideallstuff.easily.allinonevault.hideit.audio.syvitro_FolderCreated;

/** The picture albums: the album screen with no folderType extra shows the vault's Pictures. */
public class PicsBrowserNew extends syvitro_FolderCreated {
}
