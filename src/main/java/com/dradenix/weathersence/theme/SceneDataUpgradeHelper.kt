package com.dradenix.weathersence.theme

/**
 * The lock of scene data upgrades: code that downloads or replaces a theme's scene data holds it,
 * so two upgrades never write the same files at once.
 */
object SceneDataUpgradeHelper
