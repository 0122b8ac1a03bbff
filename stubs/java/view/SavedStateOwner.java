package view;

/* Stand-in for AndroidX's SavedStateRegistryOwner (which appears here only disguised): the owner a view tree is tagged with. */
public interface SavedStateOwner {
}
