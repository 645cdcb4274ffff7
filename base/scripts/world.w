define : world {
	startScene = "./base/maps/test.map";
	baseCameras = "./base/scripts/main.cams";
	basePhysics = "./base/scripts/main.pd";
}
