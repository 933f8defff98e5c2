/*
 * Persists item rewards that a following cat carries to its owner, stored once in overworld saved
 * data as a first-in-first-out queue per pet UUID. queue appends a reward with a deadline 120
 * ticks ahead on the overworld clock. CarryGoal, running on the cat, takes that cat's head reward,
 * shows it as carried and walks to the owner. The server tick hands the head reward straight to
 * the owner instead when the cat is missing, in another dimension, unavailable or past the
 * deadline. Only the head of each queue is ever acted on, and deliver pops it only after the whole
 * stack was placed or dropped.
 */
package net.obvinex.cozysimprovedcats.entity.state;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.obvinex.cozysimprovedcats.entity.behavior.CatBowlSeeking;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.goals.CatBoundedMovement;
import net.obvinex.cozysimprovedcats.platform.PlatformEvents;
import net.obvinex.cozysimprovedcats.restoration.RestorationMaintenance;
import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class ClassRewardDelivery extends SavedData {
	/**
	 * Ticks at 20 per second: 6*20 = 120 ticks of carrying before direct delivery.
	 */
	private static final int MAX_CARRY_TICKS=6*20,MIN_VISIBLE_TICKS=10,REPATH_TICKS=10;

	private record Reward(UUID pet,UUID owner,String dimension,long deadline,ItemStack stack){
		private static final Codec<Reward>CODEC=RecordCodecBuilder.create(i->i.group(
				UUIDUtil.STRING_CODEC.fieldOf("pet").forGetter(Reward::pet),
				UUIDUtil.STRING_CODEC.fieldOf("owner").forGetter(Reward::owner),
				Codec.STRING.fieldOf("dimension").forGetter(Reward::dimension),
				Codec.LONG.fieldOf("deadline").forGetter(Reward::deadline),
				ItemStack.CODEC.fieldOf("stack").forGetter(Reward::stack)).apply(i,Reward::new));
	}

	/**
	 * Saved as one flat list; decoding regroups it by pet through append, and the LinkedHashMap
	 * keeps each pet's rewards in their saved order.
	 */
	private static final Codec<ClassRewardDelivery>CODEC=Reward.CODEC.listOf().xmap(
			ClassRewardDelivery::new,
			delivery->delivery.pending.values().stream().flatMap(Collection::stream).toList());

	private static final SavedDataType<ClassRewardDelivery>TYPE=new SavedDataType<>(
			Identifier.fromNamespaceAndPath("cozys-improved-cats","class_rewards"),
			ClassRewardDelivery::new,
			CODEC,
			null);

	private static ClassRewardDelivery get(MinecraftServer server){
		// Always read from the overworld, so one instance covers pets in every dimension.
		return server.overworld().getDataStorage().computeIfAbsent(TYPE);
	}

	/**
	 * Keyed by pet UUID; no key maps to an empty deque, because append always adds an element and
	 * deliver removes a key once its deque empties, so head() is non-null for every key.
	 */
	private final Map<UUID,ArrayDeque<Reward>>pending=new LinkedHashMap<>();

	private ClassRewardDelivery(){}

	private ClassRewardDelivery(List<Reward>rewards){
		for(var reward:rewards)append(reward);
	}

	public static void init(){
		PlatformEvents.ServerTickEvents.END_SERVER_TICK.register(server->get(server).tick(server));
	}

	/**
	 * Returns false if the pet is not following, not on a server level, or not the entity loaded
	 * under its UUID; an empty stack counts as handled without queuing anything.
	 */
	public static boolean queue(ImprovedCatEntity pet,ServerPlayer owner,ItemStack stack){
		if(!following(pet)||!(pet.level() instanceof ServerLevel level))return false;
		if(level.getEntity(pet.getUUID())!=pet)return false;
		if(stack.isEmpty())return true;
		var server=level.getServer();
		var saved=get(server);
		// The stack is copied, so later changes to the caller's stack do not reach the stored
		// reward.
		saved.append(new Reward(
				pet.getUUID(),
				owner.getUUID(),
				dimension(level),
				time(server)+MAX_CARRY_TICKS,
				stack.copy()));
		saved.setDirty();
		return true;
	}

	private void append(Reward reward){
		pending.computeIfAbsent(reward.pet(),ignored->new ArrayDeque<>()).addLast(reward);
	}

	/**
	 * All deadlines use overworld game time, so pets in any dimension share one clock.
	 */
	private static long time(MinecraftServer server){
		return server.overworld().getGameTime();
	}

	private static String dimension(ServerLevel level){
		return level.dimension().identifier().toString();
	}

	private static boolean following(ImprovedCatEntity pet){
		return pet.featureState().mode()==CatMode.FOLLOW;
	}

	/**
	 * available decides whether the tick keeps waiting for the cat; canCarry also requires the cat
	 * to be free to walk and is what CarryGoal checks.
	 */
	private static boolean available(ImprovedCatEntity pet,ServerPlayer owner){
		return pet.hasReadableData()&&pet.isAlive()&&!pet.isRemoved()&&pet.isTame()&&!pet.isNoAi()&&
				!pet.isOrderedToSit()&&following(pet)&&pet.level()==owner.level()&&pet.isOwnedBy(owner);
	}

	private static boolean canCarry(ImprovedCatEntity pet,ServerPlayer owner){
		return available(pet,owner)&&!pet.isPassenger()&&!pet.isLeashed()&&!pet.isInvisible()&&
				!pet.isInWater()&&!pet.isInLava()&&!pet.isOnFire()&&!pet.isSleeping()&&!pet.isLying()&&
				!pet.isInLove()&&pet.getTarget()==null&&!pet.fetchInterrupted()&&!pet.fetching().active()&&
				pet.carriedYarn().isEmpty();
	}

	private Reward head(UUID pet){
		var queue=pending.get(pet);
		return queue==null?null:queue.peekFirst();
	}

	private void tick(MinecraftServer server){
		// Nothing is delivered while restoration maintenance blocks the overworld.
		if(pending.isEmpty()||RestorationMaintenance.blocked(server.overworld()))return;
		var now=time(server);
		// Iterates over a copy of the keys because deliver can remove entries during the loop.
		for(var petId:new ArrayList<>(pending.keySet())){
			var reward=head(petId);
			var owner=server.getPlayerList().getPlayer(reward.owner());
			if(owner==null||!owner.isAlive()||owner.isSpectator()){
				// Owner unavailable: expire the reward so it is handed over directly once they return
				if(reward.deadline()<=now)continue;
				// Replacing the head with a copy whose deadline is now also ends a running
				// CarryGoal, whose identity check no longer matches, and keeps canUse from picking
				// it again.
				var queue=pending.get(petId);
				queue.removeFirst();
				queue.addFirst(new Reward(petId,reward.owner(),reward.dimension(),now,reward.stack()));
				setDirty();
				continue;
			}
			var level=owner.level();
			// The pet is looked up in the owner's current level, so a pet in another dimension
			// yields null and the reward is delivered directly.
			var entity=level.getEntity(petId);
			if(!(entity instanceof ImprovedCatEntity pet)||
					!reward.dimension().equals(dimension(level))||
					!available(pet,owner)||
					now>=reward.deadline()){
				deliver(reward,owner);
				// The carried display is cleared whether or not deliver managed to pop the reward.
				if(entity instanceof ImprovedCatEntity carrying)carrying.setCarriedReward(ItemStack.EMPTY);
			}
		}
	}

	private void deliver(Reward reward,ServerPlayer owner){
		// Identity check: a reward already popped or rewritten by the tick is ignored, so each
		// Reward object is handed over at most once.
		if(head(reward.pet())!=reward)return;
		var stack=reward.stack();
		var inventory=owner.getInventory();
		// Fills partly filled matching slots first, then empty slots, relying on inventory.add
		// shrinking the passed stack; e.g. 70 items put 4 into a slot holding 60 of 64, then 64
		// into a free slot, then 2 into another, and the loop stops when no slot remains or
		// nothing moved.
		while(!stack.isEmpty()){
			var slot=inventory.getSlotWithRemainingSpace(stack);
			if(slot<0)slot=inventory.getFreeSlot();
			if(slot<0)break;
			var count=stack.getCount();
			inventory.add(slot,stack);
			if(stack.getCount()==count)break;
			setDirty();
		}
		// The remainder is dropped as a copy; if the drop returns null the reward stays at the
		// head, already shrunk to what was left, and is retried on a later tick.
		if(!stack.isEmpty()&&owner.drop(stack.copy(),false,Prediction.SERVER_ONLY)==null)return;
		var queue=pending.get(reward.pet());
		queue.removeFirst();
		if(queue.isEmpty())pending.remove(reward.pet());
		setDirty();
	}

	/**
	 * Cat goal that walks the head reward to the owner, holding the MOVE and LOOK flags.
	 */
	public static final class CarryGoal extends Goal {
		private final ImprovedCatEntity pet;
		private ClassRewardDelivery delivery;
		private Reward reward;
		private ServerPlayer owner;
		/**
		 * visibleTicks counts every tick since start, not only ticks in view; repath counts down
		 * to the next path request.
		 */
		private int visibleTicks,repath;
		private boolean moving;

		public CarryGoal(ImprovedCatEntity pet){
			this.pet=pet;
			setFlags(EnumSet.of(Flag.MOVE,Flag.LOOK));
		}

		@Override
		public boolean canUse(){
			if(!(pet.level() instanceof ServerLevel level)||!(pet.getOwner() instanceof ServerPlayer player)||
					!player.isAlive()||player.isSpectator()||!canCarry(pet,player))return false;
			var server=level.getServer();
			var saved=get(server);
			var next=saved.head(pet.getUUID());
			// Takes only the cat's head reward, and only if it belongs to this owner, matches the
			// current dimension and is still before its deadline.
			if(next==null||!next.owner().equals(player.getUUID())||
					!next.dimension().equals(dimension(level))||time(server)>=next.deadline())return false;
			delivery=saved;
			reward=next;
			owner=player;
			return true;
		}

		@Override
		public boolean canContinueToUse(){
			// The identity check stops the goal as soon as the tick delivers or rewrites the head
			// reward.
			return reward!=null&&delivery.head(pet.getUUID())==reward&&owner.isAlive()&&
					!owner.isSpectator()&&canCarry(pet,owner);
		}

		@Override
		public boolean requiresUpdateEveryTick(){
			return true;
		}

		@Override
		public void start(){
			repath=0;
			visibleTicks=0;
			pet.setCarriedReward(reward.stack());
		}

		@Override
		public void tick(){
			// Rechecked here because conditions may change between the goal system's check and
			// this tick.
			if(!canContinueToUse())return;
			visibleTicks++;
			pet.getLookControl().setLookAt(owner);
			// Squared distance 4 means within 2 blocks, and the owner's eyes must be visible from
			// the cat.
			if(pet.distanceToSqr(owner)<=4D&&
					CatBowlSeeking.visible(pet,owner.getEyePosition(),null)){
				stopNavigation();
				// Delivery needs more than 10 ticks since start, so it happens on the 11th tick at
				// the earliest.
				if(visibleTicks>MIN_VISIBLE_TICKS){
					delivery.deliver(reward,owner);
					pet.setCarriedReward(ItemStack.EMPTY);
					// Clearing reward makes canContinueToUse false, which ends the goal.
					reward=null;
				}
				return;
			}
			// start sets repath to 0, so the first tick requests a path; after that repath is
			// reset to 9, giving one request every 10 ticks.
			if(repath-->0)return;
			repath=REPATH_TICKS-1;
			stopNavigation();
			// moving records whether fetch started navigation, so stopNavigation only stops
			// movement this goal began.
			moving=CatBoundedMovement.fetch(
					pet,
					(ServerLevel)pet.level(),
					owner.blockPosition(),
					null);
		}

		@Override
		public void stop(){
			stopNavigation();
			pet.setCarriedReward(ItemStack.EMPTY);
			reward=null;
			owner=null;
			delivery=null;
		}

		private void stopNavigation(){
			if(moving)pet.getNavigation().stop();
			moving=false;
		}
	}
}
