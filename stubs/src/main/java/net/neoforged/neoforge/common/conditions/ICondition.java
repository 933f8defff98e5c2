// Stand-in for net.neoforged.neoforge.common.conditions.ICondition (NeoForge): only what the mod calls.
package net.neoforged.neoforge.common.conditions;

/** A condition under which a data entry loads. */
public interface ICondition {
}
