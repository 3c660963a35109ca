Material{
  Name: "Brick"
  DoubleSided: 0
  Opacity: 1
  Glossiness: 10
  SpecularLevel: 0.5
  Emissive: 0 0 0
  Ambient: 0.1 0.1 0.1
  Diffuse: 0.8 0.2 0.2
  Specular: 1 1 1
  Textures: 1
  Texture "Diffuse" "brick.png"
}
Material{
  Name: "Plain"
  DoubleSided: 1
  Opacity: 0.5
  Glossiness: 0
  SpecularLevel: 0
  Emissive: 0 0 0
  Ambient: 0 0 0
  Diffuse: 0 0 1
  Specular: 0 0 0
  Textures: 0
}
MultiMaterial{
  Name: "Multi"
  NumSubMaterials: 2
  SubMaterial "Brick"
  SubMaterial "Plain"
}
Light{
  Name: "Lamp"
  ParentName: "none"
  LocalMatrix:
  1 0 0
  0 1 0
  0 0 1
  0 10 0
  Type: "LIGHT_OMNI"
  Color: 1 0.5 0.25
  Direction: 0 -1 0
  Intensity: 1
  SpotInnerAngle: 30
  SpotOuterAngle: 45
  ProjectionMap: "none"
  DecayType: "none"
  DecayRadius: 40
  ShadowColor: 0 0 0
  ShadowDensity: 1
}
Camera{
  Name: "Cam"
  ParentName: "none"
  LocalMatrix:
  1 0 0
  0 1 0
  0 0 1
  0 5 20
  Type: "TARGET"
  FOV: 45
  Near: 1
  Far: 1000
  Direction: 0 0 -1
  TargetName: "Cam.Target"
  TargetParentName: "Pivot"
  LocalMatrix:
  1 0 0
  0 1 0
  0 0 1
  0 0 1
}
Helper{
  Name: "Pivot"
  ParentName: "none"
  LocalMatrix:
  1 0 0
  0 1 0
  0 0 1
  1 2 3
}
Mesh{
  Name: "Top"
  ParentName: "Base"
  LocalMatrix:
  1 0 0
  0 1 0
  0 0 1
  0 0 2
  MaterialName: "Multi"
  NumTexChannels: 1
  Triangles: 2
  0 1 2 0
  0 2 3 1
  Vertices: 4
  0 0 0 0 0 0 1 1 1 1 0 0
  1 1 0 0 0 0 1 1 1 1 1 0
  2 1 1 0 0 0 1 1 1 1 1 1
  3 0 1 0 0 0 1 1 1 1 0 1
}
Mesh{
  Name: "Base"
  ParentName: "none"
  LocalMatrix:
  1 0 0
  0 1 0
  0 0 1
  1 0 0
  MaterialName: "Brick"
  NumTexChannels: 1
  Triangles: 1
  0 1 2 0
  Vertices: 3
  0 0 0 0 0 0 1 1 1 1 0 0
  1 1 0 0 0 0 1 1 1 1 1 0
  2 1 1 0 0 0 1 1 1 1 1 1
}
