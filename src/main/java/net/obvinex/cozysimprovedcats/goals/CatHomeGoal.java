/*
 * Runs every tick for a tame cat whose mode requires a home, keeping it within a capped radius and
 * height band around its home bed and choosing one activity per tick. Each tick first checks the
 * home record, dimension, owner, bed chunk and bed block. It then handles, in order, guard
 * warnings, recovery when the cat is outside the area, the wander nap routine, breeding, fetching,
 * bowl seeking, staying at the bed and finally roaming. One retry counter throttles path requests
 * for recovery, approach and roam, so setting it in one branch delays the others.
 */
package net.obvinex.cozysimprovedcats.goals;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;

import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.entity.state.CatHomeService;
import net.obvinex.cozysimprovedcats.entity.state.CatMode;
import net.obvinex.cozysimprovedcats.entity.state.CatOwnership;
import net.obvinex.cozysimprovedcats.entity.state.CatWorldState;
import net.obvinex.cozysimprovedcats.entity.state.HomeRoutine;
import net.obvinex.cozysimprovedcats.util.MessageUtil;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class CatHomeGoal extends Goal {
    /**
     * Records what a recovery path was planned for; if the home id, bed, capped radius or mode
     * differs on a later tick, the path is dropped and replanned.
     */
    private record RecoveryHome(UUID id, BlockPos bed, int radius, CatMode mode) {}

    private final ImprovedCatEntity cat;
    /**
     * Ticks before another path request may start; counted down once per tick and shared by
     * recover, approach and roam.
     */
    private int retry;
    private RecoveryHome recoveryHome;
    /**
     * Added to the pet-id seed to pick one of eight edge headings; it advances on each guard
     * patrol and after a failed wander step.
     */
    private int headingStep;
    /**
     * Created on first roam from the pet id, so each cat's roam offsets and delays come from its
     * own seeded sequence.
     */
    private Random roamingRandom;
    /**
     * warningCooldown blocks a new owner message for 200 ticks; highlightTicks is the 60-tick
     * window in which a changed threat is still made to glow; highlighted is the last glowing
     * target.
     */
    private int warningCooldown, highlightTicks;
    private UUID highlighted;
    private boolean lying;
    /**
     * Breeding partner and the ticks spent with it; both reset whenever the partner is lost or
     * replaced.
     */
    private UUID mate;
    private int mateTicks;
    public CatHomeGoal(ImprovedCatEntity cat){this.cat=cat;setFlags(EnumSet.of(Flag.MOVE,Flag.LOOK,Flag.JUMP));}
    public static boolean controlled(ImprovedCatEntity cat){
        return cat.hasReadableData()&&cat.isTame()&&ModConfig.INSTANCE.homes.enabled&&cat.featureState().mode().requiresHome()&&cat.featureState().homeId().isPresent();
    }
    @Override public boolean canUse(){return controlled(cat)&&!cat.isOrderedToSit();}
    @Override public boolean canContinueToUse(){return canUse();}
    @Override public boolean requiresUpdateEveryTick(){return true;}
    @Override public void start(){cat.getNavigation().stop();retry=0;recoveryHome=null;}
    /**
     * Clears recovery, lying, breeding and highlight state; warningCooldown is kept, so warnings
     * stay rate-limited across restarts.
     */
    @Override public void stop(){
        recoveryHome=null;
        cat.fetching().movementInterrupted();
        cat.bowlSeeking().cancel();cat.getNavigation().stop();stopLying();mate=null;mateTicks=0;highlightTicks=0;highlighted=null;
    }
    private void stopLying(){if(lying){cat.setLying(false);lying=false;}}
    /**
     * Returns the squared horizontal distance to the centre of the bed block; e.g. position (10.5,
     * y, 12.5) and bed (10, y, 10) give 0 + 4 = 4.
     */
    public static double horizontalDistance(Vec3 position,BlockPos bed){
        double x=position.x-bed.getX()-0.5,z=position.z-bed.getZ()-0.5;
        return x*x+z*z;
    }
    /**
     * The radius is capped by maxRoamingRadius and compared squared, and the height must be within
     * 4 of the bed's Y; with radius 8, a point 6 east and 6 south of the bed centre gives 72 > 64
     * and is outside.
     */
    public static boolean inside(Vec3 position,CatWorldState.Home home){
        int radius=Math.min(home.radius(),ModConfig.INSTANCE.homes.maxRoamingRadius);
        return horizontalDistance(position,home.location().pos())<=radius*radius
            &&Math.abs(position.y-home.location().pos().getY())<=4.0D;
    }
    @Override public void tick(){
        // Returns on the client or once the cat is no longer controlled, before any counter is
        // decremented.
        if(!(cat.level() instanceof ServerLevel level)||!canUse())return;
        if(retry>0)retry--;
        if(warningCooldown>0)warningCooldown--;
        if(highlightTicks>0)highlightTicks--;
        CatWorldState.Home home=cat.featureState().homeId().flatMap(id->CatWorldState.get(level).home(id)).orElse(null);
        // The home id points to no stored home, so the entity is asked to reconcile and the cat
        // stands still this tick.
        if(home==null){cat.requestHomeReconciliation();cat.getNavigation().stop();return;}
        if(home.inTransit()){cat.getNavigation().stop();stopLying();return;}
        BlockPos bed=home.location().pos();
        // A home in another dimension, or owned by someone other than the cat's owner, freezes the
        // cat rather than walking it anywhere.
        if(!home.location().dimension().equals(level.dimension())||!home.owner().equals(CatOwnership.ownerId(cat).orElse(null))){
            cat.getNavigation().stop();stopLying();return;
        }
        // The bed's chunk is not loaded, so the bed can't be checked; pathing waits at least 80
        // ticks.
        if(level.getChunkSource().getChunkNow(bed.getX()>>4,bed.getZ()>>4)==null){
            cat.getNavigation().stop();stopLying();retry=Math.max(retry,80);return;
        }
        // The bed block must still be a valid bed carrying this home's id; otherwise the home is
        // removed for its owner and reconciliation is requested.
        if(CatHomeService.validBed(level,bed).filter(value->value.id().equals(home.id())).isEmpty()){
            CatWorldState.get(level).removeHome(home.id(),home.owner());cat.requestHomeReconciliation();cat.getNavigation().stop();return;
        }
        // Checked every 20 ticks: a new warning once the cooldown is 0, otherwise a re-highlight
        // during the glow window if the threat changed.
        if(cat.featureState().mode()==CatMode.GUARD&&cat.tickCount%20==0){
            if(warningCooldown==0)warn(level,home);else if(highlightTicks>0)highlight(threat(level,home),highlightTicks);
        }
        if(!inside(cat.position(),home)){recover(level,home);return;}
        // Back inside with a recovery path running: it is kept only while planned for the same
        // home settings, its next node is inside and its remainder passes HomeRecovery's check;
        // otherwise it is dropped and the throttle cleared.
        if(recoveryHome!=null){
            Path path=cat.getNavigation().getPath();
            if(recoveryHome.equals(recoveryHome(home))&&path!=null&&!path.isDone()
                    &&inside(Vec3.atBottomCenterOf(path.getNextNodePos()),home)
                    &&HomeRecovery.safeRemaining(level,path))return;
            cat.getNavigation().stop();recoveryHome=null;retry=0;
        }
        // Within 1 block horizontally of the bed centre and within 1.25 of half a block above the
        // bed's Y.
        boolean atBed=horizontalDistance(cat.position(),bed)<=1.0D&&Math.abs(cat.getY()-bed.getY()-0.5D)<=1.25D;
        HomeRoutine routine=cat.featureState().homeRoutine();
        // activeTicks counts up each tick; from 5999 the cat heads to the bed, naps 300 ticks with
        // activeTicks held at 6000, and the routine returns to INITIAL when the nap ends.
        if(cat.featureState().mode()==CatMode.WANDER){
            if(routine.napTicks()>0){
                cat.bowlSeeking().cancel();
                if(!atBed){
                    stopLying();approach(level,home,bed,0.8D);return;
                }
                cat.getNavigation().stop();cat.setLying(true);lying=true;
                // Example: napTicks 300 becomes 299; when napTicks is 1, remaining reaches 0, the
                // routine resets and the cat stands up.
                int remaining=routine.napTicks()-1;
                cat.restoreFeatureState(cat.featureState().withRoutine(remaining==0?HomeRoutine.INITIAL:new HomeRoutine(6000,remaining)));
                if(remaining==0)stopLying();
                return;
            }
            // Away from the bed, napTicks is set to 0 with activeTicks 6000, so this branch
            // repeats each tick, approaching until the cat arrives and the 300-tick nap starts.
            if(routine.activeTicks()>=5999){
                cat.bowlSeeking().cancel();
                if(atBed){
                    cat.restoreFeatureState(cat.featureState().withRoutine(new HomeRoutine(6000,300)));cat.getNavigation().stop();cat.setLying(true);lying=true;
                }else{
                    cat.restoreFeatureState(cat.featureState().withRoutine(new HomeRoutine(6000,0)));approach(level,home,bed,0.8D);
                }
                return;
            }
            cat.restoreFeatureState(cat.featureState().withRoutine(new HomeRoutine(routine.activeTicks()+1,0)));
        }
        // The order gives breeding priority over fetching, fetching over bowl seeking, and all of
        // these over staying or roaming.
        stopLying();
        if(breed(level,home))return;
        if(cat.fetching().tick())return;
        if(cat.bowlSeeking().tick(home))return;
        // STAY cats walk back to the bed or stand still; they never roam.
        if(cat.featureState().mode()==CatMode.STAY){
            if(atBed)cat.getNavigation().stop();else approach(level,home,bed,0.8D);
            return;
        }
        if(retry==0&&cat.getNavigation().isDone())roam(level,home,bed);
    }
    private RecoveryHome recoveryHome(CatWorldState.Home home){
        int radius=Math.min(home.radius(),ModConfig.INSTANCE.homes.maxRoamingRadius);
        return new RecoveryHome(home.id(),home.location().pos(),radius,cat.featureState().mode());
    }
    /**
     * Cancels other activities, then stops an installed path whose remainder fails the safety
     * check. A new plan is tried only when navigation is idle and 20 ticks have passed. It uses
     * HomeRecovery's range first, then 16, skipping a range whose area plus 16 is not loaded; a
     * first range of 16 is not repeated.
     */
    private void recover(ServerLevel level,CatWorldState.Home home){
        cat.bowlSeeking().cancel();cat.fetching().movementInterrupted();stopLying();
        RecoveryHome current=recoveryHome(home);
        if(!current.equals(recoveryHome)){
            cat.getNavigation().stop();recoveryHome=current;retry=0;
        }
        // Only CatNavigation can build and install home paths; with other navigation the cat is
        // left in place.
        if(!(cat.getNavigation() instanceof CatNavigation navigation))return;
        Path installed=navigation.getPath();
        if(installed!=null&&!HomeRecovery.safeRemaining(level,installed))navigation.stop();
        if(!navigation.isDone()||retry>0)return;
        retry=20;
        BlockPos origin=cat.blockPosition(),bed=current.bed();
        int range=HomeRecovery.searchRange(origin,bed);
        for(int attempt:new int[]{range,16}){
            if(!HomeRecovery.searchLoaded(level,origin,attempt+16))continue;
            Path path=navigation.createHomePath(bed,attempt,1);
            if(HomeRecovery.prepare(level,path,cat.position(),bed,point->inside(point,home))){
                navigation.moveHome(path,0.8D);
                return;
            }
            if(range==16)return;
        }
    }
    /**
     * The heading is one of eight 45-degree directions, aimed at a point radius-1 from the bed;
     * e.g. radius 8 and heading 1 give an edge offset of (5, 0, 5), since 7·cos 45° ≈ 4.95 rounds
     * to 5. Guard cats patrol there.
     */
    private void roam(ServerLevel level,CatWorldState.Home home,BlockPos bed){
        int radius=Math.min(home.radius(),ModConfig.INSTANCE.homes.maxRoamingRadius);
        long seed=cat.featureState().petId().getLeastSignificantBits();
        if(roamingRandom==null)roamingRandom=new Random(seed);
        int heading=Math.floorMod(headingStep+(int)seed,8);
        double angle=heading*Math.PI/4;
        BlockPos edge=bed.offset((int)Math.round(Math.cos(angle)*(radius-1)),0,(int)Math.round(Math.sin(angle)*(radius-1)));
        if(cat.featureState().mode()==CatMode.GUARD){
            headingStep++;
            if(CatBoundedMovement.patrol(cat,level,edge,home)){retry=40;return;}
        }
        BlockPos origin=cat.blockPosition();
        // step is at most 6 and the default delay 10 to 20 ticks; a started move raises it to 40.
        int step=Math.min(6,radius);retry=10+roamingRandom.nextInt(11);
        if(cat.featureState().mode()==CatMode.WANDER){
            // Moves at most step blocks toward the edge by scaling the offset with integer
            // division: dx 10, dz -3 and step 6 give largest 10 and an offset of (6, -1). An
            // offset under 2 blocks in Manhattan terms is not attempted.
            int dx=edge.getX()-origin.getX(),dz=edge.getZ()-origin.getZ();
            int largest=Math.max(step,Math.max(Math.abs(dx),Math.abs(dz)));
            BlockPos target=origin.offset(dx*step/largest,0,dz*step/largest);
            if((Math.abs(dx)+Math.abs(dz))>=2&&canRoamTo(level,home,target)
                    &&CatBoundedMovement.roam(cat,level,target,home)){retry=40;return;}
            headingStep++;
        }
        // Up to 12 random offsets within step are sampled, skipping those under 2 blocks away or
        // failing canRoamTo; at most 3 reach a path attempt.
        for(int sample=0,paths=0;sample<12&&paths<3;sample++){
            int dx=roamingRandom.nextInt(2*step+1)-step,dz=roamingRandom.nextInt(2*step+1)-step;
            if(dx*dx+dz*dz<4)continue;
            BlockPos target=origin.offset(dx,0,dz);
            if(!canRoamTo(level,home,target))continue;
            paths++;
            if(CatBoundedMovement.roam(cat,level,target,home)){retry=40;return;}
        }
    }
    /**
     * The target must be inside the home, in a loaded chunk, and have no collision shape at its
     * own block.
     */
    private static boolean canRoamTo(ServerLevel level,CatWorldState.Home home,BlockPos target){
        return inside(Vec3.atBottomCenterOf(target),home)
            &&level.getChunkSource().getChunkNow(target.getX()>>4,target.getZ()>>4)!=null
            &&level.getBlockState(target).getCollisionShape(level,target).isEmpty();
    }
    /**
     * Returns true while it drives the cat, which skips all lower activities that tick. A STAY cat
     * breeds only at its bed and with partners under 3 blocks away. The stored partner is
     * rechecked each tick, or the nearest eligible cat within 8 blocks and inside the home is
     * taken. mateTicks counts every tick with a partner, so a child spawns on the first tick from
     * 60 on with both cats within 3 blocks.
     */
    private boolean breed(ServerLevel level,CatWorldState.Home home){
        if(!cat.isInLove()){mate=null;mateTicks=0;return false;}
        boolean stay=cat.featureState().mode()==CatMode.STAY;
        BlockPos bed=home.location().pos();
        if(stay&&(horizontalDistance(cat.position(),bed)>1.0D||Math.abs(cat.getY()-bed.getY()-0.5D)>1.25D)){
            mate=null;mateTicks=0;return false;
        }
        ImprovedCatEntity partner=mate!=null&&level.getEntity(mate) instanceof ImprovedCatEntity value?value:null;
        if(partner==null||!cat.canMate(partner)||partner.isOrderedToSit()||!inside(partner.position(),home)
                ||stay&&cat.distanceToSqr(partner)>=9.0D){
            mateTicks=0;mate=null;
            partner=level.getEntitiesOfClass(ImprovedCatEntity.class,cat.getBoundingBox().inflate(8),value->cat.canMate(value)
                    &&!value.isOrderedToSit()&&inside(value.position(),home)&&(!stay||cat.distanceToSqr(value)<9.0D)).stream()
                .min(Comparator.comparingDouble(cat::distanceToSqr)).orElse(null);
            if(partner==null)return false;mate=partner.getUUID();
        }
        cat.getLookControl().setLookAt(partner,10.0F,cat.getMaxHeadXRot());
        if(cat.distanceToSqr(partner)>=9.0D)approach(level,home,partner.blockPosition(),0.8D);else cat.getNavigation().stop();
        if(++mateTicks>=60&&cat.distanceToSqr(partner)<9.0D){
            cat.spawnChildFromBreeding(level,partner);mate=null;mateTicks=0;
        }
        return true;
    }
    /**
     * Needs an owner who is a player in this level and a threat; with no threat the cooldown stays
     * 0, so the search repeats at every 20-tick check.
     */
    private void warn(ServerLevel level,CatWorldState.Home home){
        if(!(cat.getOwner() instanceof Player owner)||owner.level()!=level)return;
        Monster threat=threat(level,home);if(threat==null)return;
        warningCooldown=200;highlightTicks=60;highlighted=null;highlight(threat,highlightTicks);
        MessageUtil.send(owner,Component.translatable("home.cozys-improved-cats.guard_warning",cat.getName(),threat.getName()),true);
    }
    /**
     * The first living monster inside the home, searched in a box around the bed grown by the
     * capped radius.
     */
    private Monster threat(ServerLevel level,CatWorldState.Home home){
        int radius=Math.min(home.radius(),ModConfig.INSTANCE.homes.maxRoamingRadius);
        return level.getEntitiesOfClass(Monster.class,new AABB(home.location().pos()).inflate(radius),
            entity->entity.isAlive()&&inside(entity.position(),home)).stream().findFirst().orElse(null);
    }
    /**
     * Acts only when the target differs from the last, so each threat glows once per window, for
     * the ticks left in it; a null threat just clears the stored target.
     */
    private void highlight(Monster threat,int remaining){
        UUID target=threat==null?null:threat.getUUID();
        if(Objects.equals(target,highlighted))return;
        highlighted=target;
        if(threat!=null&&!threat.isCurrentlyGlowing())threat.addEffect(new MobEffectInstance(MobEffects.GLOWING,remaining,0,false,false,false));
    }
    /**
     * Runs only when retry is 0 and then holds off 80 ticks, so bed and partner approaches re-path
     * at most that often; a failed bounded move stops navigation.
     */
    private void approach(ServerLevel level,CatWorldState.Home home,BlockPos target,double speed){
        if(retry!=0)return;retry=80;
        if(!CatBoundedMovement.approach(cat,level,target,home,true,false,speed))cat.getNavigation().stop();
    }
}
