/*
 * Moves a FOLLOW-mode cat that is in water toward its owner once the owner is more than 2 blocks
 * away. While the goal runs, the water pathfinding malus is zero; stop restores it. When the owner
 * is in water, each tick pushes the cat straight toward them. Otherwise the cat periodically scans
 * for a bank and paths to the best one; with no path running, it swims toward that bank or the
 * owner.
 */
package net.obvinex.cozysimprovedcats.goals;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;

import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.entity.state.CatMode;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.phys.Vec3;

public final class CatWaterFollowGoal extends Goal {
    /**
     * landing is a dry spot to stand on; approach is the adjacent water cell the cat reaches
     * first.
     */
    private record Bank(BlockPos landing, BlockPos approach) {}

    private final ImprovedCatEntity cat;
    private int retry;
    /**
     * Read in start and put back in stop.
     */
    private float waterPenalty;
    private Bank fallbackBank;

    public CatWaterFollowGoal(ImprovedCatEntity cat){this.cat=cat;setFlags(EnumSet.of(Flag.MOVE));}

    @Override public boolean canUse(){
        LivingEntity owner=cat.getOwner();
        return cat.hasReadableData()&&cat.isTame()&&cat.featureState().mode()==CatMode.FOLLOW&&!cat.isOrderedToSit()
            &&!cat.isPassenger()&&!cat.isLeashed()&&cat.isInWater()&&owner!=null&&owner.isAlive()&&!owner.isSpectator()
            &&owner.level()==cat.level()&&cat.distanceToSqr(owner)>4.0D;
    }
    @Override public boolean canContinueToUse(){return canUse();}
    @Override public boolean requiresUpdateEveryTick(){return true;}
    @Override public void start(){
        waterPenalty=cat.getPathfindingMalus(PathType.WATER);
        cat.setPathfindingMalus(PathType.WATER,0.0F);
        cat.getNavigation().stop();retry=0;fallbackBank=null;
    }
    @Override public void stop(){
        cat.getNavigation().stop();cat.setPathfindingMalus(PathType.WATER,waterPenalty);
    }

    @Override public void tick(){
        if(!(cat.level() instanceof ServerLevel level))return;
        LivingEntity owner=cat.getOwner();
        if(owner==null)return;
        BlockPos target=owner.blockPosition();
        boolean ownerChunkLoaded=level.getChunkSource().getChunkNow(target.getX()>>4,target.getZ()>>4)!=null;
        // With the owner in water, any path is dropped and the cat steers straight at them; the
        // bank choice is cleared.
        if(ownerChunkLoaded&&(owner.isInWater()||level.getFluidState(target).is(FluidTags.WATER))){
            if(!cat.getNavigation().isDone())cat.getNavigation().stop();
            swimToward(owner.getX(),owner.getZ());retry=0;fallbackBank=null;return;
        }
        // The bank search runs at most every 12 ticks and only while no path is active.
        if(retry>0)retry--;else if(cat.getNavigation().isDone()){retry=12;seekBank(level,target);}
        if(!cat.getNavigation().isDone())return;

        if(fallbackBank!=null){
            BlockPos approach=fallbackBank.approach(),landing=fallbackBank.landing();
            if(loaded(level,approach)&&loaded(level,landing)){
                // A squared distance over 0.49 (0.7 blocks) from the approach cell's centre means
                // heading for approach; otherwise the cat heads for the landing.
                BlockPos next=(approach.getX()+0.5D-cat.getX())*(approach.getX()+0.5D-cat.getX())
                    +(approach.getZ()+0.5D-cat.getZ())*(approach.getZ()+0.5D-cat.getZ())
                        >0.49D?approach:landing;
                swimToward(next.getX()+0.5D,next.getZ()+0.5D);
                return;
            }
        }
        if(ownerChunkLoaded)swimToward(owner.getX(),owner.getZ());
    }

    /**
     * Scales horizontal velocity by 0.8 and adds 0.055 toward the target, leaving vertical speed
     * alone; with nothing else acting, speed converges to 0.055 / 0.2 = 0.275 blocks per tick. A
     * target under 0.1 away gets no push.
     */
    private void swimToward(double x,double z){
        double dx=x-cat.getX(),dz=z-cat.getZ();
        double length=Math.hypot(dx,dz);
        if(length<0.1D)return;
        Vec3 velocity=cat.getDeltaMovement();
        cat.setDeltaMovement(velocity.x*0.8D+dx/length*0.055D,velocity.y,velocity.z*0.8D+dz/length*0.055D);
    }

    private static boolean loaded(ServerLevel level,BlockPos position){
        return level.getChunkSource().getChunkNow(position.getX()>>4,position.getZ()>>4)!=null;
    }

    /**
     * Returns the first horizontal neighbour, in Direction.Plane.HORIZONTAL order, that is water,
     * or that is open with water below; unloaded neighbours are skipped.
     */
    private static BlockPos shoreApproach(ServerLevel level,BlockPos landing){
        for(Direction direction:Direction.Plane.HORIZONTAL){
            BlockPos side=landing.relative(direction);
            if(!loaded(level,side))continue;
            if(level.getFluidState(side).is(FluidTags.WATER))return side;
            BlockPos below=side.below();
            if(level.getBlockState(side).getCollisionShape(level,side).isEmpty()
                    &&level.getFluidState(below).is(FluidTags.WATER))return below;
        }
        return null;
    }

    /**
     * Scans an 11×11 area within 5 blocks, at heights -1 to +2, for a spot that touches water,
     * holds no fluid, has no collision at it or above and has a sturdy floor. Score is the
     * approach's squared distance from the cat plus half the landing's from the owner: 3 and 10
     * blocks give 9 + 50 = 59. The lowest score becomes the fallback, and up to four banks are
     * tried until swimToBank accepts one.
     */
    private void seekBank(ServerLevel level,BlockPos ownerPosition){
        BlockPos origin=cat.blockPosition();
        ArrayList<Bank> banks=new ArrayList<>();
        for(int dx=-5;dx<=5;dx++)for(int dz=-5;dz<=5;dz++){
            int x=origin.getX()+dx,z=origin.getZ()+dz;
            if(level.getChunkSource().getChunkNow(x>>4,z>>4)==null)continue;
            for(int dy=-1;dy<=2;dy++){
                BlockPos pos=origin.offset(dx,dy,dz),floor=pos.below();
                if(!level.getFluidState(pos).isEmpty()||!level.getBlockState(pos).getCollisionShape(level,pos).isEmpty()
                        ||!level.getBlockState(pos.above()).getCollisionShape(level,pos.above()).isEmpty()
                        ||!level.getBlockState(floor).isFaceSturdy(level,floor,Direction.UP))continue;
                BlockPos approach=shoreApproach(level,pos);
                if(approach!=null)banks.add(new Bank(pos,approach));
            }
        }
        banks.sort(Comparator.comparingDouble(bank->
            bank.approach().distSqr(origin)+0.5D*bank.landing().distSqr(ownerPosition)));
        fallbackBank=banks.isEmpty()?null:banks.get(0);
        for(int i=0;i<Math.min(4,banks.size());i++)
            if(CatBoundedMovement.swimToBank(cat,level,banks.get(i).landing()))return;
    }
}
