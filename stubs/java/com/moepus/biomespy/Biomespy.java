// Stand-in (stubs/) for the BiomeSpy mod's main class: present only to be found, as SelroMex looks for it. With
// "--mods biomespy" the stand-in ModList names the mod too.
package com.moepus.biomespy;

public class Biomespy {
}
