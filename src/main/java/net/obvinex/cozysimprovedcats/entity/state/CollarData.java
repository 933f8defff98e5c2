/*
 * Checks collar NBT and turns it into a typed record. parse normalizes the tag, accepts versions 0
 * to CatSnapshot.VERSION, runs NativeSnapshotSafety, then reads each field through helpers that
 * throw IllegalArgumentException on missing, wrong-type or out-of-range values. Each such
 * exception, including UUID parse errors, is caught and returned as a Result with no data and the
 * message, so callers test valid() rather than catch. Feature state is read only from version 2
 * on, and integer collar colors only below it.
 */
package net.obvinex.cozysimprovedcats.entity.state;

import java.util.Optional;
import java.util.UUID;

import net.obvinex.cozysimprovedcats.classes.CatClasses;
import net.obvinex.cozysimprovedcats.restoration.NativePetSnapshotMigration;
import net.obvinex.cozysimprovedcats.util.Gender;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.DyeColor;

public record CollarData(
		UUID owner,
		String ownerName,
		String name,
		Gender gender,
		String catClass,
		float maxHealth,
		Identifier variant,
		String favoriteFood,
		boolean favoriteDiscovered,
		int deaths,
		int abilities,
		int affinity,
		int bond,
		int age,
		boolean ageLocked,
		Optional<Identifier> sound,
		DyeColor collarColor,
		Optional<Boolean>nameVisible,
		Optional<CatFeatureState>features,
		CatOrigin origin
){
	/**
	 * On success data is present and error is an empty string; on failure data is empty and error
	 * holds the message.
	 */
	public record Result(Optional<CollarData>data,String error){
		public boolean valid(){
			return data.isPresent();
		}
	}

	public static Result parse(CompoundTag tag){
		try{
			tag=NativePetSnapshotMigration.normalize(tag);
			// A missing version counts as 0; a version of any type other than int fails through
			// integer.
			var version=tag.contains("CozyCatsDataVersion")?integer(tag,"CozyCatsDataVersion"):0;
			if(version<0||version>CatSnapshot.VERSION){
				throw new IllegalArgumentException(
						"Unsupported collar data version "+version);
			}
			NativeSnapshotSafety.validate(tag);
			var features=version>=2
					?Optional.of(CatFeatureState.read(tag))
					:Optional.<CatFeatureState>empty();
			if(tag.contains("CozyCatsRevivalTicket")){
				var ticket=string(tag,"CozyCatsRevivalTicket");
				try{
					// The round trip through UUID rejects strings that UUID.fromString accepts but
					// prints differently, ignoring case; a ticket is also refused when the tag
					// carries no feature state.
					if(!UUID.fromString(ticket).toString().equalsIgnoreCase(ticket)||
							features.isEmpty()){
						throw new IllegalArgumentException(
								"Invalid CozyCatsRevivalTicket");
					}
				}catch(IllegalArgumentException exception){
					throw new IllegalArgumentException(
							"Invalid CozyCatsRevivalTicket");
				}
			}
			var owner=UUID.fromString(string(tag,"OwnerUuid"));
			if(!owner.toString().equalsIgnoreCase(string(tag,"OwnerUuid"))){
				throw new IllegalArgumentException("Invalid OwnerUuid");
			}
			var catClass=string(tag,"CatClass");
			if(!CatClasses.REGISTERED.containsKey(catClass)){
				throw new IllegalArgumentException("Unknown CatClass: "+catClass);
			}
			// valueOf throws IllegalArgumentException on an unknown name, which becomes an invalid
			// result below.
			var gender=Gender.valueOf(string(tag,"Gender"));
			var maxHealth=tag.getFloat("MaxHealth").orElseThrow(()->missing("MaxHealth"));
			if(!Float.isFinite(maxHealth)||maxHealth<=0F){
				throw new IllegalArgumentException("MaxHealth must be finite and positive");
			}
			var favoriteFood=string(tag,"FavoriteFood");
			// The literal "Unknown" is allowed; any other value must parse as an identifier.
			if(!favoriteFood.equals("Unknown")){
				identifier(favoriteFood,"FavoriteFood");
			}
			var sound=tag.contains("CozyCatsSoundVariant")
					?Optional.of(identifier(string(tag,"CozyCatsSoundVariant"),"CozyCatsSoundVariant"))
					:Optional.<Identifier>empty();
			DyeColor collarColor;
			// For versions 0 and 1 an int tag is read as a dye ID, e.g. 14 gives
			// DyeColor.byId(14); otherwise, or if the tag is not an int, a dye name is required,
			// and a missing color defaults to red.
			if(version<=1&&tag.get("CollarColor") instanceof IntTag legacy){
				if(legacy.value()<0||legacy.value()>15){
					throw new IllegalArgumentException("Legacy CollarColor must be a dye ID from 0 to 15");
				}
				collarColor=DyeColor.byId(legacy.value());
			}else{
				var collar=tag.contains("CollarColor")?string(tag,"CollarColor"):"red";
				collarColor=DyeColor.byName(collar,null);
				if(collarColor==null){
					throw new IllegalArgumentException("Unknown CollarColor: "+collar);
				}
			}
			return new Result(Optional.of(new CollarData(
					owner,
					tag.contains("OwnerDisplayName")?string(tag,"OwnerDisplayName"):"Unknown",
					string(tag,"CustomName"),
					gender,
					catClass,
					maxHealth,
					identifier(string(tag,"Variant"),"Variant"),
					favoriteFood,
					bool(tag,"FavoriteFoodDiscovered"),
					nonnegative(tag,"Deaths"),
					nonnegative(tag,"AbilityCount"),
					nonnegative(tag,"AffinityXp"),
					nonnegative(tag,"BondXp"),
					tag.contains("CozyCatsAge")?integer(tag,"CozyCatsAge"):0,
					tag.contains("CozyCatsAgeLocked")&&bool(tag,"CozyCatsAgeLocked"),
					sound,
					collarColor,
					tag.contains("CozyCatsNameVisible")
							?Optional.of(bool(tag,"CozyCatsNameVisible"))
							:Optional.empty(),
					features,
					CatOrigin.read(tag)
			)),"");
		}catch(IllegalArgumentException e){
			return new Result(Optional.empty(),e.getMessage());
		}
	}

	private static String string(CompoundTag tag,String key){
		return tag.getString(key).orElseThrow(()->missing(key));
	}

	private static int integer(CompoundTag tag,String key){
		// The instanceof check requires an int tag specifically rather than any value getInt can
		// read.
		if(!(tag.get(key) instanceof IntTag))throw missing(key);
		return tag.getInt(key).orElseThrow(()->missing(key));
	}

	private static int nonnegative(CompoundTag tag,String key){
		var value=integer(tag,key);
		if(value<0)throw new IllegalArgumentException(key+" must not be negative");
		return value;
	}

	private static boolean bool(CompoundTag tag,String key){
		// Requires a byte tag specifically, as integer does for ints.
		if(!(tag.get(key) instanceof ByteTag))throw missing(key);
		return tag.getBoolean(key).orElseThrow(()->missing(key));
	}

	private static Identifier identifier(String value,String key){
		var id=Identifier.tryParse(value);
		if(id==null)throw new IllegalArgumentException("Invalid "+key+": "+value);
		return id;
	}

	/**
	 * Returns rather than throws, so callers can use it in orElseThrow and throw statements.
	 */
	private static IllegalArgumentException missing(String key){
		return new IllegalArgumentException("Missing or wrong-type collar field: "+key);
	}
}
